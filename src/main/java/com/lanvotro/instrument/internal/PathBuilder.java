package com.lanvotro.instrument.internal;

/** The path of a node on a page: the node's path and its page index. */
public final class PathBuilder {
    public static String build(PagedNode page, String path) {
        return path + "/p" + page.pageIndex;
    }
}
