/*
 * Maps an index to a content type by applying contentType to items[i].
 */
package nl.lorreria.kijkdoos.ui

class SourceContent(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items.get(i))
    }
}
