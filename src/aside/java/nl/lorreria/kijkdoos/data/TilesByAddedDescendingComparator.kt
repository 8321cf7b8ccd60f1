/*
 * Orders tiles by their added value, largest first.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator

/** Newest first. */
private class TilesByAddedDescendingComparator : Comparator<Tile> {
    /**
     * Comparing y before x reverses the natural ascending order.
     */
    override fun compare(x: Tile, y: Tile): Int =
        compareValues(y.added, x.added)
}
