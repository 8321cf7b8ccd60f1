/*
 * Click handler that sends a tile's id to onMovie when the content type is MOVIES, and to onShow
 * for every other type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Tile

class MovieOrShowClick(
    private val type: ContentType,
    private val onMovie: (String) -> Unit,
    private val tile: Tile,
    private val onShow: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        (if (type == ContentType.MOVIES) onMovie else onShow)(tile.id)
    }
}
