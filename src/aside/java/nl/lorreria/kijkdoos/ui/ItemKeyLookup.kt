/*
 * Turns a per-tile key function into a per-index one by reading items[index].
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ItemKeyLookup(
    private val key: (item: Tile) -> Any,
    private val items: List<Tile>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
