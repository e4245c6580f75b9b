package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Order totals; every value except the discount must be present and non-negative for a purchase to
 * be tracked.
 */
public class Invoice {
    /** The total amount of the order. */
    @NotNull Double amount;
    /** The total amount of taxes of the order. */
    @NotNull Double tax;
    /** The total amount charged for shipping of the order. */
    @NotNull Double shipping;
    /** The total amount of all discounts of the order. */
    Double totalDiscount;
    /** The currency of the order. */
    @NotNull
    Currency currency;

    public Invoice(
            @NotNull Double amount,
            @NotNull Double tax,
            @NotNull Double shipping,
            Double totalDiscount,
            @NotNull Currency currency
    ) {
        this.amount = amount;
        this.tax = tax;
        this.shipping = shipping;
        this.totalDiscount = totalDiscount;
        this.currency = currency;
    }

    /**
     * Blank instance the serializer fills in by reflection, since the class has no no-argument
     * constructor; all amounts are zero and the currency is USD.
     */
    static Invoice empty() {
        return new Invoice(0.0, 0.0, 0.0, 0.0, Currency.USD);
    }

    /** The total amount of the order. */
    public @NotNull Double getAmount() {
        return amount;
    }

    /** The currency of the order. */
    public @NotNull Currency getCurrency() {
        return currency;
    }

    /** The total amount charged for shipping of the order. */
    public @NotNull Double getShipping() {
        return shipping;
    }

    /** The total amount of taxes of the order. */
    public @NotNull Double getTax() {
        return tax;
    }

    /** The total amount of all discounts of the order. */
    public Double getTotalDiscount() {
        return totalDiscount;
    }
}
