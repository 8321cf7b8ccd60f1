/*
 * The untyped entry unboxes its Number argument to an Int index and applies key to that element.
 */
package nl.lorreria.kijkdoos.ui

/**
 * Maps a position in the season chip list to the key of the item there.
 */
class SeasonKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(
        p1: Any?,
    ): Any? {
        return this.invoke((p1 as Number).toInt())
    }

    fun invoke(
        n: Int,
    ): Any? {
        // An index outside items throws.
        return this.key.invoke(this.items[n])
    }

}
