package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

/**
 * Plain holder for the buyer's contact data; the fields are package-private so the
 * reflection-based serializer and the purchase tracking read them directly.
 */
public class Customer {
    /** The email of the user. */
    @NotNull String email;
    /** The phone number of the user */
    @NotNull String phone;
    /** The email or phone is hashed flag */
    @NotNull Boolean isHashed;

    public Customer(@NotNull String email, @NotNull String phone, @NotNull Boolean isHashed) {
        this.email = email;
        this.phone = phone;
        this.isHashed = isHashed;
    }

    /**
     * Blank instance the serializer fills in by reflection, since the class has no no-argument
     * constructor.
     */
    static Customer empty() {
        return new Customer("", "", false);
    }

    /** The email of the user. */
    public @NotNull String getEmail() {
        return email;
    }

    /** The phone number of the user */
    public @NotNull String getPhone() {
        return phone;
    }

    /**
     * Two-argument form for plain contact data; the hashed flag is always false here.
     */
    public Customer(@NotNull String email, @NotNull String phone) {
        this.email = email;
        this.phone = phone;
        this.isHashed = false;
    }
}
