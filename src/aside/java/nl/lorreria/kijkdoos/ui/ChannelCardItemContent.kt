/*
 * Item renderer for a lazy channel row. It looks up the tile by index and forwards a click to
 * onClick with that same tile, so the caller never has to resolve the index itself.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import nl.lorreria.kijkdoos.data.Tile

// Renders the channel card at the given index of the row.
class ChannelCardItemContent(private val items: List<Tile>, private val onClick: Function1<Tile, Unit>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val ch = items[i]
        ChannelCard(ch) { onClick.invoke(ch) }
    }
}
