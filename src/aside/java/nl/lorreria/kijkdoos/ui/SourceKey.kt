/*
 * Applies key to items[i]; an out-of-range index throws from List.get.
 */
package nl.lorreria.kijkdoos.ui

class SourceKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key.invoke(items.get(i))
    }
}
