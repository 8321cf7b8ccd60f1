/*
 * Adapts a per-tile span function for a lazy grid into an index-based one, passing the grid's span
 * scope through unchanged together with items[index].
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import nl.lorreria.kijkdoos.data.Tile

class SpanLookup(
    private val span: (LazyGridItemSpanScope, Tile) -> GridItemSpan,
    private val items: List<Tile>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
