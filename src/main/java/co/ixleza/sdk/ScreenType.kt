package co.ixleza.sdk

/**
 * Screen types of mobile apps
 */
enum class ScreenType {
    /**
     * Constants carry no value, so only the name or ordinal can identify a screen type.
     */
    HOME,
    PRODUCT,
    CATEGORY,
    SEARCH,
    CART,
    ARTICLE,
    GALLERY,
    CHECKOUT
}
