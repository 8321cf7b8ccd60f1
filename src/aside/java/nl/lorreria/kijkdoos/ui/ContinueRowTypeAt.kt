/*
 * Maps a row index to its watch entry's content type via the captured list.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.WatchEntry

class ContinueRowTypeAt(private val contentType: Function1<WatchEntry, Any?>, private val items: List<WatchEntry>) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
