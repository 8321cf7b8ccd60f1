/*
 * Draws one row of a channel list for a Compose lazy list, picking the row style from the current
 * kind: show, movie or live channel. Every row shows whether its tile is a favorite and toggles
 * that through Repo under the list's content type. Show rows load their details in a coroutine and
 * report progress, errors and the result through shared MutableState holders that the screen
 * reads. Movie and live rows only pass the picked tile to callbacks. ChannelItemContent, below it,
 * draws the live rows of the items screen.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile

/** The browser panel's row: a show, film or live channel by [kind]. */
class BrowserItemContent(
    private val items: List<Tile>,
    private val type: ContentType,
    private val currentLiveId: String?,
    private val onPickLive: (Tile, List<Tile>) -> Unit,
    private val base: List<Tile>,
    private val onPickMovie: (Tile) -> Unit,
    private val scope: CoroutineScope,
    private val kind: MutableState<Kind>,
    private val showJob: MutableState<Job?>,
    private val showLoading: MutableState<Boolean>,
    private val season: MutableState<Int>,
    private val openShow: MutableState<ShowDetail?>,
    private val loadError: MutableState<String?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val tile = items[index]
        val isFav = Repo.isFavorite(type, tile.id)
        when (kind.value) {
            Kind.SHOW ->
                CompactTitleRow(
                    tile, isFav,
                    {
                        // Loads the show's details in the background before opening it.
                        showJob.value?.cancel()
                        // The previous load is cancelled first and the new job stored, so only the
                        // most recent click can set openShow.
                        showJob.value = scope.launch {
                            showLoading.value = true
                            loadError.value = null
                            try {
                                val detail = Repo.showDetail(tile.id)
                                // Season is reset to 1 before the detail is published, so a newly
                                // opened show always starts on its first season.
                                season.value = 1
                                openShow.value = detail
                            } catch (e: CancellationException) {
                                // Cancellation from a newer click is rethrown, so the Exception
                                // branch below does not record it as a load error.
                                throw e
                            } catch (e: Exception) {
                                loadError.value = e.message
                            } finally {
                                // Runs on success, failure and cancellation alike, so the spinner
                                // never stays on.
                                showLoading.value = false
                            }
                        }
                    },
                    { Repo.toggleFavorite(type, tile) },
                )

            Kind.MOVIES ->
                CompactTitleRow(tile, isFav, { onPickMovie(tile) }, { Repo.toggleFavorite(type, tile) })

            // The live row is marked current by id match, and the pick passes base rather than
            // items as the channel list.
            Kind.LIVE ->
                CompactChannelRow(
                    tile, tile.id == currentLiveId, isFav,
                    { onPickLive(tile, base) }, { Repo.toggleFavorite(type, tile) },
                )
        }
    }
}

/**
 * Draws one row of a lazy channel list: it takes the tile at the given index, asks Repo whether
 * that tile is a live favourite, and hands ChannelRow three click handlers kept in the composer's
 * remembered slots. The zap and guide handlers close over the shared zapList, so a new list
 * instance rebuilds both of them.
 */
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
