/*
 * Maps screen types to lowercase names and raw event names to display labels. It also converts
 * minutes to microseconds, so 2 becomes 120,000,000.
 */
package co.ixleza.sdk

/**
 * Event formatter for putting together prospective data.
 */
fun ScreenType.screenTypeName(): String =
    when (this) {
        // This when has no else branch and must cover every ScreenType, so a new constant will not
        // compile until it is mapped here.
        ScreenType.HOME -> "home"
        ScreenType.PRODUCT -> "product"
        ScreenType.CATEGORY -> "category"
        ScreenType.SEARCH -> "search"
        ScreenType.CART -> "cart"
        ScreenType.ARTICLE -> "article"
        ScreenType.GALLERY -> "gallery"
        ScreenType.CHECKOUT -> "checkout"
    }

/**
 * Matching is exact and case-sensitive, so any name not listed, such as "Visit", yields null.
 */
fun String.eventDisplayName(): String? =
    when (this) {
        "visit" -> "Start Visit"
        "endvisit" -> "End Visit"
        "view item" -> "View Item"
        "view category" -> "View Category"
        "view search" -> "Search"
        "heartbeat" -> "Metrics"
        "conversion" -> "Conversion"
        "select_sku" -> "Select SKU"
        "add to cart" -> "Add To Cart"
        "empty_cart" -> "Empty Cart"
        "user" -> "Logged In"
        "pageview" -> "Screen View"
        else -> null
    }

/**
 * Time measurement extension.
 */
fun Int.minutesToMicros(): Long = this * 60000000L
