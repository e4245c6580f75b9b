package co.ixleza.sdk;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase; Ixleza.trackPurchase checks its fields before turning it into conversion and
 * login events.
 */
public class Order {
    /** The order ID of the order. */
    @NotNull String orderId;
    /** The invoice for the order. */
    @NotNull Invoice invoice;
    /** The type of payment the customer has made. */
    String paymentMethod;
    /** The list of products of the order. */
    @NotNull List<Product> products;
    /**The customer who has placed the order. */
    @NotNull Customer customer;
    /** The coupons which have been applied to the order. */
    List<String> coupons;
    /** The goal event name of the order. */
    @NotNull String goal;

    public Order(
            @NotNull String orderId, 
            @NotNull Invoice invoice, 
            String paymentMethod, 
            @NotNull List<Product> products, 
            @NotNull Customer customer, 
            List<String> coupons, 
            @NotNull String goal) {
        this.orderId = orderId;
        this.invoice = invoice;
        this.paymentMethod = paymentMethod;
        this.products = products;
        this.customer = customer;
        this.coupons = coupons;
        this.goal = goal;
    }

    /** The coupons which have been applied to the order. */
    public List<String> getCoupons() {
        return coupons;
    }

    /** The customer who has placed the order. */
    public @NotNull Customer getCustomer() {
        return customer;
    }

    /** The goal event name of the order. */
    public @NotNull String getGoal() {
        return goal;
    }

    /**The invoice for the order. */
    public @NotNull Invoice getInvoice() {
        return invoice;
    }

    /**The order ID of the order. */
    public @NotNull String getOrderId() {
        return orderId;
    }

    /**The type of payment the customer has made. */
    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**The list of products of the order. */
    public @NotNull List<Product> getProducts() {
        return products;
    }

    /**
     * Builds one JSON object per product, with quantity and price written as strings.
     */
    public @NotNull List<JSONObject> getProductsJSON() {
        ArrayList<JSONObject> result = new ArrayList<>();
        int i = 0;
        while (i < products.size()) {
            try {
                Product p = products.get(i);
                JSONObject o = new JSONObject();
                o.put("productId", p.productId);
                o.put("quantity", p.quantity.toString());
                o.put("price", p.price.toString());
                o.put("skuId", p.skuId);
                result.add(o);
                // The index advances only after a successful add, so a JSONException makes the
                // loop retry the same product.
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
