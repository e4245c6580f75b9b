package co.ixleza.sdk;

import java.net.URL;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Category or search result; tracking requires the title, the URL and a non-empty list of
 * non-empty item IDs.
 */
public class ProductCategory {
    /**The name of the category. */
    @NotNull String title;
    /**The URL of the category. */
    @NotNull URL url;
    /**The SKU IDs of the products contained in or associated with the category. */
    @NotNull List<String> itemIds;

    public ProductCategory(
            @NotNull String title,
            @NotNull URL url,
            @NotNull List<String> itemIds) {
        this.title = title;
        this.url = url;
        this.itemIds = itemIds;
    }

    /**The SKU IDs of the products contained in or associated with the category. */
    public @NotNull List<String> getItemIds() {
        return itemIds;
    }

    /**The name of the category. */
    public @NotNull String getTitle() {
        return title;
    }

    /**The URL of the category. */
    public @NotNull URL getUrl() {
        return url;
    }
}
