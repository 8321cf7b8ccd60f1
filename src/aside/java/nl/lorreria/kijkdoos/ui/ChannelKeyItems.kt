/*
 * Maps a list index to the key the selector gives its item.
 */
package nl.lorreria.kijkdoos.ui

class ChannelKeyItems(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
