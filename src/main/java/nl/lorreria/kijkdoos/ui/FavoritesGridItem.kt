/*
 * Draws the favorite at an index as a 112 dp wide Poster. Clicking opens it under the
 * constructor's content type, and the favorite action toggles it in Repo under that same type, so
 * one instance serves one type.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Favorite
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class FavoritesGridItem(private val items: List<Favorite>, private val onOpenTile: (ContentType, Tile) -> Unit, private val type: ContentType) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val f = items[index]
        Poster(f.toTile(), { onOpenTile(type, f.toTile()) }, Modifier.width(112.dp), true, { Repo.toggleFavorite(type, f.toTile()) })
    }
}
