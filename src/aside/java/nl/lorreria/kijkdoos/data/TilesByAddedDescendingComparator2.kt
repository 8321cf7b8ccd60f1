/*
 * Gives the same newest-first tile ordering as the private comparator, but this one is public.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator

/** Newest first. */
class TilesByAddedDescendingComparator2 : Comparator<Tile> {
    /**
     * Passing o2 before o1 makes the results descending.
     */
    override fun compare(o1: Tile, o2: Tile): Int =
        compareValues(o2.added, o1.added)
}
