/*
 * Moves categories whose name contains the marker to the front and leaves the order of the rest
 * alone.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator
import java.util.Locale

/** Categories whose name contains "TERUGKIJK" sort before all others. */
class ArchiveChannelsCheckedComparator : Comparator<Category> {
    /**
     * Each category becomes rank 0 or 1, and only the ranks are compared. For example,
     * "Terugkijken" against "Sport" is 0 against 1, which gives a negative result. Two matches or
     * two non-matches give 0.
     */
    override fun compare(o1: Category, o2: Category): Int =
        compareValues(
            if (o1.name.uppercase(Locale.ROOT).contains("TERUGKIJK")) 0 else 1,
            if (o2.name.uppercase(Locale.ROOT).contains("TERUGKIJK")) 0 else 1,
        )
}
