/*
 * Lists the event kinds, each built from its matching EventDefinitions pair so the strings are
 * kept in one place; only the type has a getter.
 */
package co.ixleza.sdk;

import org.jetbrains.annotations.NotNull;

public enum EventType {
    /**
     * getFirst becomes the name and getSecond becomes the type, so PAGE_VIEW gets the name Screen
     * View and the type pageview, which getType returns.
     */
    PAGE_VIEW(EventDefinitions.getPageViewEvent().getFirst(), EventDefinitions.getPageViewEvent().getSecond()),
    START_VISIT(EventDefinitions.getStartVisitEvent().getFirst(), EventDefinitions.getStartVisitEvent().getSecond()),
    VIEW_ITEM(EventDefinitions.getViewItemEvent().getFirst(), EventDefinitions.getViewItemEvent().getSecond()),
    ADD_TO_CART(EventDefinitions.getAddToCartEvent().getFirst(), EventDefinitions.getAddToCartEvent().getSecond()),
    EMPTY_CART(EventDefinitions.getEmptyCartEvent().getFirst(), EventDefinitions.getEmptyCartEvent().getSecond()),
    VIEW_CATEGORY(EventDefinitions.getViewCategoryEvent().getFirst(), EventDefinitions.getViewCategoryEvent().getSecond()),
    LOGGED_IN(EventDefinitions.getLoggedInEvent().getFirst(), EventDefinitions.getLoggedInEvent().getSecond()),
    SELECT_SKU(EventDefinitions.getSelectSkuEvent().getFirst(), EventDefinitions.getSelectSkuEvent().getSecond()),
    SEARCH(EventDefinitions.getSearchEvent().getFirst(), EventDefinitions.getSearchEvent().getSecond()),
    CONVERSION(EventDefinitions.getConversionEvent().getFirst(), EventDefinitions.getConversionEvent().getSecond());

    /**
     * This field is separate from Enum.name(), which still returns the constant's name, such as
     * PAGE_VIEW, not Screen View.
     */
    private final String name;
    private final String type;

    EventType(@NotNull String name, @NotNull String type) {
        this.name = name;
        this.type = type;
    }

    @NotNull
    public final String getType() {
        return type;
    }
}
