/*
 * Lists the three content categories, each with a display label, and keeps the result of d_2.x
 * over values() in entries, computed once at class load.
 */
package nl.lorreria.kijkdoos.data;

import e6.d_2;

public enum ContentType {
    MOVIES("Films"),
    SERIES("Series"),
    LIVE("Live TV");

    private static final m5.a_2 entries = d_2.x(values());
    private final String label;

    ContentType(String str) {
        this.label = str;
    }

    public static m5.a_2 getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}
