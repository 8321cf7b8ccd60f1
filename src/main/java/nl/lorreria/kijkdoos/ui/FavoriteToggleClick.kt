/*
 * Click handler that asks Repo to toggle the favourite state of one tile under the given content
 * type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class FavoriteToggleClick(
    private val type: ContentType,
    private val tile: Tile,
) : () -> Unit {
    override fun invoke() {
        Repo.toggleFavorite(type, tile)
    }
}
