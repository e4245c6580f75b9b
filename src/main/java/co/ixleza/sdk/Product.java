package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * A single line item; purchase tracking requires every field present, and price and quantity of
 * zero or more.
 */
public class Product {
    /** The product ID of the product. */
    @NotNull String productId;
    /** The SKU ID of the product. */
    @NotNull String skuId;
    /** The price of the product. */
    @NotNull Double price;
    /** The quantity of the product. */
    @NotNull Long quantity;

    public Product(
            @NotNull String productId,
            @NotNull String skuId,
            @NotNull Double price,
            @NotNull Long quantity) {
        this.productId = productId;
        this.skuId = skuId;
        this.price = price;
        this.quantity = quantity;
    }

    /**
     * Blank instance the serializer fills in by reflection, since the class has no no-argument
     * constructor.
     */
    static Product empty() {
        return new Product("", "", 0.0, 0L);
    }

    /** The price of the product. */
    public @NotNull Double getPrice() {
        return price;
    }

    /** The product ID of the product. */
    public @NotNull String getProductId() {
        return productId;
    }

    /** The quantity of the product. */
    public @NotNull Long getQuantity() {
        return quantity;
    }

    /** The SKU ID of the product. */
    public @NotNull String getSkuId() {
        return skuId;
    }

    @Override
    public @NotNull String toString() {
        return TextBuilder.start("{ skuId: ").append(getSkuId())
                .append(", productId: ").append(getProductId())
                .append(", price: ").append(getPrice())
                .append(", quantity: ").append(getQuantity())
                .append(" }")
                .toString();
    }
}
