/*
 * Draws one row of a channel list for a Compose lazy list, picking the row style from the current
 * kind: show, movie or live channel. Every row shows whether its tile is a favorite and toggles
 * that through Repo under the list's content type. Show rows load their details in a coroutine and
 * report progress, errors and the result through shared MutableState holders that the screen
 * reads. Movie and live rows only pass the picked tile to callbacks.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile

class ChannelItemContent(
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
