/*
 * Adapts a per-tile key function to an index; an index outside items throws.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ItemKeyLookup2(
    private val key: (item: Tile) -> Any,
    private val items: List<Tile>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
