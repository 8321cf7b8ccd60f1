/*
 * The untyped entry converts a Number argument to an Int and applies contentType to that element.
 */
package nl.lorreria.kijkdoos.ui

/**
 * Maps a position in the season chip list to the content type of the item there.
 */
class SeasonTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any?{
        return this.invoke((p1 as Number).toInt())
    }

    fun invoke(index: Int,): Any? {
        // An index outside items throws.
        return this.contentType.invoke(this.items.get(index))
    }
}
