/*
 * Opens a movie picked from the zap list. It fetches the movie's details, builds the stream URL,
 * records it as now playing and then hands over to switchTo. If the detail lookup fails, only a
 * banner is shown and the function returns, so the current playback state is left as it was.
 * Nearly all parameters are shared screen state that is passed through to switchTo unchanged.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.WatchEntry
import java.util.concurrent.CancellationException

/**
 * Een film openen vanuit de zap-lijst, met banner-feedback als het laden
 * van de filmgegevens mislukt.
 */
internal suspend fun loadMovieForZap(
    tile: Tile,
    zapBanner: MutableState<String?>,
    transferJob: Array<Job?>,
    pendingLoad: Array<Pair<MediaItem, Long>?>,
    transferScope: CoroutineScope,
    reloading: MutableState<Boolean>,
    showChannels: MutableState<Boolean>,
    live: MutableState<Boolean>,
    player: State<Player>,
    currentUrl: MutableState<String>,
    error: MutableState<String?>,
    autoRetry: MutableIntState,
    knownVideo: MutableState<String?>,
    knownAudio: MutableState<String?>,
    currentEpgId: MutableState<String?>,
    mediaItem: MutableState<MediaItem?>,
    retry: MutableIntState,
    leaving: MutableState<Boolean>,
    lifecycle: Lifecycle,
) {
    val detail = try {
        Repo.movieDetail(tile.id)
    } catch (e: CancellationException) {
        // This must come before the generic catch, because catching Exception would otherwise
        // swallow the cancellation and the coroutine would keep running.
        throw e
    } catch (_: Exception) {
        zapBanner.value = "Film laden mislukt"
        return
    }
    val url = Repo.movieUrl(detail.id, detail.ext)
    // The same url is both stored as now playing and played below, so the two always refer to
    // the same stream.
    Repo.nowPlaying = WatchEntry.forMovie(detail, url)
    switchTo(
        transferJob, pendingLoad, transferScope, reloading, showChannels, live,
        player, currentUrl, error, autoRetry, knownVideo, knownAudio, currentEpgId,
        mediaItem, zapBanner, retry, leaving, lifecycle, url, cleanTitle(detail.name),
        false, "",
    )
}
