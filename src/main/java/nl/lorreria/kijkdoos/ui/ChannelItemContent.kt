/*
 * Draws one row of a lazy channel list: it takes the tile at the given index, asks Repo whether
 * that tile is a live favourite, and hands ChannelRow three click handlers kept in the composer's
 * remembered slots. The zap and guide handlers close over the shared zapList, so a new list
 * instance rebuilds both of them.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class ChannelItemContent(
    private val items: List<Tile>,
    private val zapList: List<Tile>,
    private val onChannel: (Tile) -> Unit,
    private val onGuide: (Tile) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            val ch = items[index]
            val isFavorite = Repo.isFavorite(ContentType.LIVE, ch.id)
            // Click handlers are remembered and only recreated when their inputs change.
            val onZap = remember(zapList, onChannel, ch) { ItemsZapChannelAction(zapList, onChannel, ch) }
            // The favourite handler depends on the tile alone, so a new zapList or a new callback
            // leaves it in place.
            val onToggleFavorite = remember(ch) { ItemsToggleLiveAction(ch) }
            val guideClick = remember(zapList, onGuide, ch) { ZapAndGuideClick(zapList, onGuide, ch) }
            ChannelRow(ch, onZap, isFavorite, onToggleFavorite, guideClick)
    }
}
