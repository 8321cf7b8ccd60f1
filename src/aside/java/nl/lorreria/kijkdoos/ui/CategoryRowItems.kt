/*
 * Builds lazy-list item content that draws one CategoryRow per category index.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.VideoQuality
import nl.lorreria.kijkdoos.data.videoQuality

internal fun categoryRowItems(
    items: List<Category>,
    uhdFilter: Boolean,
    onOpenCategory: (Category) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val category = items[index]
    val quality: VideoQuality? = if (uhdFilter) videoQuality(category.name) else null
    CategoryRow(category, quality, { onOpenCategory(category) })
}
