/*
 * Holds shared event constants: two HTTP status ranges and, for each event, a pair whose first
 * value is the display name and whose second is the type string that EventType reads.
 */
package co.ixleza.sdk;

import kotlin.Pair;
import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

/**
 * Status code ranges and the (name, type) pair of each event
 */
public final class EventDefinitions {
    /**
     * IntRange includes both ends, so 500 and 599 are in range and 600 is not.
     */
    private final static IntRange serverErrorCodes = new IntRange(500, 599);
    /**
     * Covers every status from 200 through 599 inclusive, so 1xx codes and anything from 600 up
     * fall outside it.
     */
    private final static IntRange httpCodeRange = new IntRange(200, 599);
    /**
     * Pair is immutable and each getter returns this same shared instance, so callers cannot alter
     * the strings through it.
     */
    private final static Pair<String, String> pageViewEvent = new Pair<>("Screen View", "pageview");
    private final static Pair<String, String> startVisitEvent = new Pair<>("Start Visit", "visit");
    private final static Pair<String, String> viewItemEvent = new Pair<>("View Item", "view item");
    private final static Pair<String, String> addToCartEvent = new Pair<>("Add to Cart", "add to cart");
    /**
     * Type strings do not share one format: some use spaces, as in view item, and some use
     * underscores, as in empty_cart, so copy each exactly when matching.
     */
    private final static Pair<String, String> emptyCartEvent = new Pair<>("Empty Cart", "empty_cart");
    private final static Pair<String, String> viewCategoryEvent = new Pair<>("View Category", "view category");
    /**
     * The type user shares no word with the name Logged In.
     */
    private final static Pair<String, String> loggedInEvent = new Pair<>("Logged In", "user");
    private final static Pair<String, String> selectSkuEvent = new Pair<>("Select SKU", "select_sku");
    private final static Pair<String, String> searchEvent = new Pair<>("Search", "view search");
    private final static Pair<String, String> conversionEvent = new Pair<>("Conversion", "conversion");

    @NotNull
    public final static Pair<String, String> getAddToCartEvent() {
        return addToCartEvent;
    }

    @NotNull
    public final static Pair<String, String> getConversionEvent() {
        return conversionEvent;
    }

    @NotNull
    public final static Pair<String, String> getEmptyCartEvent() {
        return emptyCartEvent;
    }

    @NotNull
    public final static IntRange getServerErrorCodes() {
        return serverErrorCodes;
    }

    @NotNull
    public final static Pair<String, String> getLoggedInEvent() {
        return loggedInEvent;
    }

    @NotNull
    public final static Pair<String, String> getPageViewEvent() {
        return pageViewEvent;
    }

    @NotNull
    public final static Pair<String, String> getSelectSkuEvent() {
        return selectSkuEvent;
    }

    @NotNull
    public final static Pair<String, String> getStartVisitEvent() {
        return startVisitEvent;
    }

    @NotNull
    public final static IntRange getHttpCodeRange() {
        return httpCodeRange;
    }

    @NotNull
    public final static Pair<String, String> getViewCategoryEvent() {
        return viewCategoryEvent;
    }

    @NotNull
    public final static Pair<String, String> getViewItemEvent() {
        return viewItemEvent;
    }

    @NotNull
    public final static Pair<String, String> getSearchEvent() {
        return searchEvent;
    }
}
