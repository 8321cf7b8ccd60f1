/*
 * Orders tiles by name, with both names lowercased in the root locale so the order does not depend
 * on the device language.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator
import java.util.Locale

/** Case-insensitive alphabetical — "zzz", "Arte", "BBC" style mixes sort as a person expects. */
class AllDutchChannelsComparator : Comparator<Tile> {
    /**
     * Names that differ only in case compare as 0, so a stable sort keeps them in their input
     * order.
     */
    override fun compare(o1: Tile, o2: Tile): Int =
        compareValues(o1.name.lowercase(Locale.ROOT), o2.name.lowercase(Locale.ROOT))
}
