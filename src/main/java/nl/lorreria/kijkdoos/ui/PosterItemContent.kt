/*
 * Draws one poster in a lazy grid: it reads the tile at the given index, builds or reuses a
 * handler that opens it as a movie or a show, checks Repo for its favourite state, and passes both
 * handlers to Poster.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class PosterItemContent(
    private val items: List<Tile>,
    private val type: ContentType,
    private val onMovie: (String) -> Unit,
    private val onShow: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
            val t = items[index]
            // Click handlers are remembered and only recreated when their inputs change.
            val onTile = remember(type, onMovie, t, onShow) { MovieOrShowClick(type, onMovie, t, onShow) }
            // The favourite flag is read on every run rather than remembered, so a toggle shows up
            // once this item recomposes.
            val fav = Repo.isFavorite(type, t.id)
            val favClick = remember(type, t) { FavoriteToggleClick(type, t) }
            Poster(t, onTile, favorite = fav, onLongClick = favClick)
    }
}
