/*
 * Applies key to items at an index; a non-Number argument or out-of-range index throws.
 */
package nl.lorreria.kijkdoos.ui

class EpisodeKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return this.invoke((p1 as Number).toInt())
    }
    fun invoke(
        i: Int,
    ): Any? {
        return this.key.invoke(this.items[i])
    }

}
