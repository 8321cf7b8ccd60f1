/*
 * Pairs each UI label with the ContentType it shows. The order here, with live first, differs from
 * ContentType's order, so code must map through getType rather than by ordinal.
 */
package nl.lorreria.kijkdoos.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import nl.lorreria.kijkdoos.data.ContentType;

enum Kind {
    LIVE("Live", ContentType.LIVE),
    FILMS("Films", ContentType.MOVIES),
    SERIES("Series", ContentType.SERIES);

    private static final EnumEntries<Kind> entries = EnumEntriesKt.enumEntries(values());
    private final String label;
    private final ContentType type;

    Kind(String label, ContentType type) {
        this.label = label;
        this.type = type;
    }

    public static EnumEntries<Kind> getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ContentType getType() {
        return this.type;
    }
}
