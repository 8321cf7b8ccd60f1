/*
 * Maps a list index to the content type the selector gives its item.
 */
package nl.lorreria.kijkdoos.ui

class ChannelContentTypeItems(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
