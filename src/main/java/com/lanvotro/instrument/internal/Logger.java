/*
 * Appends text lines to one static list through the synchronized add. Each report method formats a
 * verb, a node key and its values into one line.
 */
package com.lanvotro.instrument.internal;

import java.util.ArrayList;
import java.util.List;

/** The SDK's record of what it saw: log lines and layout reports, kept in order. */
public final class Logger {
    /**
     * Written only through add, which locks on the Logger class. Reading the list while other
     * threads write needs that same lock.
     */
    public static final List<String> entries = new ArrayList<>();

    private static synchronized void add(String s) {
        entries.add(s);
    }

    public static void log(String s) {
        add(s);
    }

    public static String keyOf(int hash) {
        // Gives lower-case hex of the int, so 255 becomes ff and -1 becomes ffffffff.
        return Integer.toHexString(hash);
    }

    public static String nodeId(int hash) {
        // Adds the prefix n, so hash 255 gives nff.
        return "n" + keyOf(hash);
    }

    public static void reportMove(Object node, String parentKey, int idx, Object extra) {
        // This overload keys the node by its identity hash, so the key does not depend on the
        // node's own hashCode.
        add("move " + keyOf(System.identityHashCode(node)) + " " + parentKey + " " + idx);
    }

    public static void reportMove(TrackedEvent event, int idx, String parentKey) {
        add("move " + keyOf(event.hash) + " " + parentKey + " " + idx);
    }

    public static void reportRemove(String key) {
        add("remove " + key);
    }

    public static void reportText(String text) {
        add("text " + text);
    }

    public static void reportNodeText(String id, String text, String extra) {
        add("text " + id + " " + text + " " + extra);
    }

    public static void reportAction(String id, Object path, Object pageId) {
        add("action " + id + " " + path + " " + pageId);
    }

    public static void reportScroll(String key, int x, int y) {
        add("scroll " + key + " " + x + " " + y);
    }

    public static void reportEntry(String id, String value) {
        add("entry " + id + " " + value);
    }
}
