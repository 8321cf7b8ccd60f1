/*
 * Sorts video qualities from highest to lowest by reversing their natural order.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator

/** Descending [VideoQuality] order. */
class TileGroupsComparator : Comparator<VideoQuality> {
    /**
     * Swapping the arguments inverts compareValues, and equal qualities still give 0.
     */
    override fun compare(o1: VideoQuality, o2: VideoQuality): Int =
        compareValues(o2, o1)
}
