/*
 * Maps an index to the content type computed for items[index], which may be null.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

class ItemTypeLookup(
    private val contentType: (item: Tile) -> Any?,
    private val items: List<Tile>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
