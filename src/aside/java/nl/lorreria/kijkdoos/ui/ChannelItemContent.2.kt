/*
 * Draws one row of a lazy channel list: it takes the tile at the given index, asks Repo whether
 * that tile is a live favourite, and hands ChannelRow three click handlers kept in the composer's
 * remembered slots. The zap and guide handlers close over the shared zapList, so a new list
 * instance rebuilds both of them.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class ChannelItemContent(
    private val items: List<Tile>,
    private val zapList: List<Tile>,
    private val onChannel: (String) -> Unit,
    private val onGuide: (Tile) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the item scope and the index changed since the last composition.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // When shouldExecute lets the item be skipped, the else branch keeps the row drawn last
        // time instead of rebuilding it.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            val ch = items[index]
            composer.startReplaceGroup(-326212052)
            val isFavorite = Repo.isFavorite(ContentType.LIVE, ch.id)
            // Click handlers are remembered and only recreated when their inputs change.
            val zapChanged = composer.changedInstance(zapList) or composer.changed(onChannel) or composer.changed(ch)
            // rememberedValue reads slots in call order, so the three handlers must keep this
            // order; Composer.Empty marks a slot that is being filled for the first time.
            var onZap = composer.rememberedValue()
            if (zapChanged || onZap === Composer.Empty) {
                onZap = ZapChannelClick(zapList, onChannel, ch)
                composer.updateRememberedValue(onZap)
            }
            // The info handler depends on the tile alone, so a new zapList or a new callback
            // leaves it in place.
            val infoChanged = composer.changed(ch)
            var onInfo = composer.rememberedValue()
            if (infoChanged || onInfo === Composer.Empty) {
                onInfo = ChannelInfoClick(ch)
                composer.updateRememberedValue(onInfo)
            }
            val guideChanged = composer.changedInstance(zapList) or composer.changed(onGuide) or composer.changed(ch)
            var guideClick = composer.rememberedValue()
            if (guideChanged || guideClick === Composer.Empty) {
                guideClick = ZapAndGuideClick(zapList, onGuide, ch)
                composer.updateRememberedValue(guideClick)
            }
            ChannelRow(ch, onZap as () -> Unit, isFavorite, onInfo as () -> Unit, guideClick as () -> Unit, composer, 0, 0)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
