/*
 * Maps a row index to its watch entry's key; out-of-range indices throw.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.WatchEntry

class ContinueRowKeyAt(private val key: Function1<WatchEntry, Any>, private val items: List<WatchEntry>) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key.invoke(items[i])
}
