/*
 * Renders the favorite at an index as a ChannelRow and wires its play, favorite-toggle and guide
 * callbacks. Each callback rebuilds the Tile from the Favorite when it fires.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Favorite
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

/** Channel row for one favorite live channel. */
class FavoritesListItem(private val items: List<Favorite>, private val channels: List<Favorite>, private val onPlayChannel: (Tile) -> Unit, private val onGuide: (Tile) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val f = items[index]
        ChannelRow(f.toTile(), {
            // The zap order comes from the whole channels list, not items, and is set before
            // playback is requested.
            Repo.zapList = channels.map { it.toTile() }
            onPlayChannel(f.toTile())
        }, true, {
            Repo.toggleFavorite(ContentType.LIVE, f.toTile())
        }, { onGuide(f.toTile()) })
    }
}
