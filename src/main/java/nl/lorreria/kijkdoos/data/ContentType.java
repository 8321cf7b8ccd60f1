/*
 * Lists the three content categories, each with a display label, and keeps the result of enumEntries
 * over values() in entries, computed once at class load.
 */
package nl.lorreria.kijkdoos.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ContentType {
    MOVIES("Films"),
    SERIES("Series"),
    LIVE("Live TV");

    private static final EnumEntries<ContentType> entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    ContentType(String label) {
        this.label = label;
    }

    public static EnumEntries<ContentType> getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }
}
