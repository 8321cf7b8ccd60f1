/*
 * Applies contentType to items at an index; non-Number arguments and out-of-range indexes throw.
 */
package nl.lorreria.kijkdoos.ui

class EpisodeTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return this.invoke((p1 as Number).toInt())
    }
    fun invoke(
        i: Int
    ): Any? {
        return this.contentType.invoke(this.items[i])
    }
}
