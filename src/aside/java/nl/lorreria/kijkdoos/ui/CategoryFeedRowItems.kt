/*
 * Builds lazy-list item content that draws one CategoryFeedRow per index.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Tile

/**
 * Every row shares the same type and callbacks; only the category changes, read from the captured
 * list by index.
 */
internal fun categoryFeedRowItems(
    items: List<Category>,
    type: ContentType,
    onOpenCategory: (Category) -> Unit,
    onOpenTile: (Tile) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val cat = items[index]
    CategoryFeedRow(type, cat, onOpenCategory, onOpenTile)
}
