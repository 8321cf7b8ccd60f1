/*
 * A click action that toggles the captured channel tile's live-favorite state in Repo each time it
 * runs.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal class ItemsToggleLiveAction(private val ch: Tile) : () -> Unit {
    override fun invoke() {
        Repo.toggleFavorite(ContentType.LIVE, ch)
    }
}
