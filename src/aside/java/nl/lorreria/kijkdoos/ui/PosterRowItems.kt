/*
 * Builds lazy-list item content that draws each tile as a 120dp-wide Poster with an open action
 * and a favourite toggle.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal fun posterRowItems(
    items: List<Tile>,
    onOpen: (Tile) -> Unit,
    type: ContentType,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val tile = items[index]
    Poster(
        tile,
        remember(onOpen, tile) { posterOpenAction(onOpen, tile) },
        Modifier.width(120.dp),
        Repo.isFavorite(type, tile.id),
        remember(type, tile) { toggleFavoriteAction(type, tile) },
    )
}
