/*
 * Maps a row index to its tile's content type via the captured list.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ChannelCardRowTypeAt(private val contentType: Function1<Tile, Any?>, private val items: List<Tile>) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? = contentType.invoke(items[i])
}
