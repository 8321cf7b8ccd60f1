/*
 * Sorts each added title into a UHD-named list or into per-category tallies, and decides on
 * unlabelled titles only in result. Trust depends on every count, so result is complete only after
 * the last add.
 */
package nl.lorreria.kijkdoos.data

/**
 * Collects the UHD titles found in a catalogue.
 *
 * [add] is fed every title, and the UHD titles to show are read back out with [result].
 *
 * A title is shown when its own name says UHD. A title without quality info in one of the
 * [uhdCategories] is also shown, unless that category has at least as many named titles below
 * UHD as named UHD titles.
 */
class UhdCollector(
    private val uhdCategories: Set<String>,
) {
    /**
     * Kept in insertion order, so UHD-named titles come out first, in the order they were added.
     */
    private val named = ArrayList<UhdTitle>()

    /** Titles without quality info, per category, waiting to be decided. */
    private val unlabelled = LinkedHashMap<String, MutableList<Tile>>()
    /**
     * Tallied only for categories in uhdCategories, like labelledLower.
     */
    private val labelledUhd = HashMap<String, Int>()
    private val labelledLower = HashMap<String, Int>()

    fun add(tile: Tile, category: String?) {
        val quality = videoQuality(tile.name)

        if (quality != null && quality.isUhd()) named += UhdTitle(tile, category)

        // A UHD-named title in a UHD category is both listed and counted toward trust.
        if (category == null || category !in uhdCategories) return
        when {
            quality == null -> unlabelled.getOrPut(category) { ArrayList() } += tile
            quality.isUhd() -> labelledUhd.merge(category, 1, Int::plus)

            else -> labelledLower.merge(category, 1, Int::plus)
        }
    }

    fun result(): List<UhdTitle> {
        val byCategory =
            unlabelled
                .filterKeys { trustsCategory(it) }
                .flatMap { (category, tiles) -> tiles.map { UhdTitle(it, category) } }

        // A category with 3 UHD and 1 lower named titles is trusted (1 < 3), but one with 2 and 2
        // is dropped.
        return named + byCategory
    }

    /**
     * `true` when no named title in [category] labels itself below UHD, or when fewer named
     * titles there are below UHD than are UHD.
     */
    fun trustsCategory(category: String) =
        (labelledLower[category] ?: 0) == 0 || (labelledLower[category] ?: 0) < (labelledUhd[category] ?: 0)
}
