/*
 * Orders video resolutions from SD up to 16K, each with a short display label; the declaration
 * order matters because isUhd compares ordinals.
 */
package nl.lorreria.kijkdoos.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum VideoQuality {
    SD("SD"),
    HD("HD"),
    FHD("FHD"),
    QHD("QHD"),
    UHD_4K("4K"),
    UHD_8K("8K"),
    UHD_16K("16K");

    private static final EnumEntries<VideoQuality> entries = EnumEntriesKt.enumEntries(values());
    private final String label;

    VideoQuality(String label) {
        this.label = label;
    }

    public static EnumEntries<VideoQuality> getEntries() {
        return entries;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * True for UHD_4K and every later constant, such as 8K and 16K; SD through QHD give false.
     */
    public final boolean isUhd() {
        return compareTo(UHD_4K) >= 0;
    }
}
