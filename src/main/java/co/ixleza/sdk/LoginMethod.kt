package co.ixleza.sdk

/**
 * Defines values for different type of authentications
 * which available on mobile app
 */
enum class LoginMethod(val text: String) {
    /**
     * The text is the display form of the method; the enum name is the uppercase form.
     */
    EMAIL("Email"),
    TWITTER("Twitter"),
    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    APPLE("Apple")
}
