/*
 * Click callback that toggles a tile's favorite flag in the repo, keyed by content type, and
 * toggleFavoriteAction, which produces such an action.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

/** Flips [item]'s favorite state for [type]. */
private class ToggleFavoriteAction(private val type: ContentType, private val item: Tile) : () -> Unit {
    override fun invoke() {
        // Each call flips the state, so two calls restore the original.
        Repo.toggleFavorite(type, item)
    }
}

/** Produces a no-argument action that flips this tile's favourite state in Repo for the given type. */
internal fun toggleFavoriteAction(type: ContentType, tile: Tile): () -> Unit = { Repo.toggleFavorite(type, tile) }
