/*
 * Maps a row index to its tile's key; out-of-range indices throw.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ChannelCardRowKeyAt(private val key: Function1<Tile, Any>, private val items: List<Tile>) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key.invoke(items[i])
}
