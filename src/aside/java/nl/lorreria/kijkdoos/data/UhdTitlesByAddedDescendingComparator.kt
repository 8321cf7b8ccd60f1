/*
 * Orders UHD titles newest first, using the added value of the tile each one wraps.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator

/** Newest first. */
private class UhdTitlesByAddedDescendingComparator : Comparator<UhdTitle> {
    /**
     * Only tile.added is compared, so titles with equal values keep their relative order under a
     * stable sort.
     */
    override fun compare(x: UhdTitle, y: UhdTitle): Int =
        compareValues(y.tile.added, x.tile.added)
}
