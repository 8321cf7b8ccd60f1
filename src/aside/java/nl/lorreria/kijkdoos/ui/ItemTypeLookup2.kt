/*
 * Index-based adapter over a per-tile content-type function, doing the same lookup as
 * ItemTypeLookup.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ItemTypeLookup2(
    private val contentType: (item: Tile) -> Any?,
    private val items: List<Tile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
