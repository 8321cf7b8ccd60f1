/*
 * Connects one player instance to shared Compose state. It copies track, cast and error events
 * into the holders the UI reads. Nearly every callback first checks that `source` is still the
 * current player, or for cast events the `base` player, so a discarded player cannot overwrite
 * state. A ready state clears errors and retries. An ended playback, or an HTTP 404/403, goes to
 * reloadGrowingCatchup along with the shared `grow*` slots. A busy server triggers a relaunch of
 * the current item, and that relaunch job is kept in `transferJob[0]`.
 */
package nl.lorreria.kijkdoos.ui

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.cast.dlna.DlnaPlayer

/**
 * Luistert naar de speler: bijwerken van tracks en cast-status, en foutafhandeling
 * (groeiende-opname-herlaad en bezet-server-herpoging).
 */
internal class PlayerListener(
    /** De speler waarop deze listener hangt; events van een verworpen speler worden genegeerd. */
    private val source: Player,
    private val playerState: MutableState<Player>,
    private val tracksState: MutableState<Tracks?>,
    private val knownVideoState: MutableState<String?>,
    private val knownAudioState: MutableState<String?>,
    private val base: Player,
    private val chromecastingState: MutableState<Boolean>,
    private val castLast: LongArray,
    private val errorState: MutableState<String?>,
    private val autoRetryState: MutableIntState,
    private val reloadingState: MutableState<Boolean>,
    private val growItem: Array<MediaItem?>,
    private val growPos: LongArray,
    private val growStalls: IntArray,
    private val transferJob: Array<Job?>,
    private val transferScope: CoroutineScope,
    private val liveState: MutableState<Boolean>,
    private val leavingState: MutableState<Boolean>,
    private val currentUrlState: MutableState<String>,
    private val mediaItemState: MutableState<MediaItem?>,
    private val lifecycle: Lifecycle,
    private val zapBannerState: MutableState<String?>,
) : Player.Listener {
    /**
     * Only the base player reports the cast state: `chromecastingState` is true exactly when the
     * playback type is remote.
     */
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        if (source !== base) return
        chromecastingState.value = deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE
    }

    override fun onTracksChanged(tracks: Tracks) {
        val groups: List<Tracks.Group> = tracks.groups
        // The tracks are published before the cast check below, so the UI still gets tracks while
        // casting; only the known codec labels stay frozen.
        if (source !== playerState.value) return // verworpen speler: negeren
        tracksState.value = tracks
        // Op cast worden de bekende codecs niet bijgewerkt.
        if (playerState.value.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE) return
        // The video label comes from the first format of the first non-empty video group, whether
        // or not that track is selected. A null label keeps the previous value.
        groups
            .firstOrNull { it.type == C.TRACK_TYPE_VIDEO && it.length > 0 }
            ?.getTrackFormat(0)
            ?.label
            ?.let { knownVideoState.value = it }
        // The audio label comes from the first selected track of the first audio group that has a
        // selection. With no selection or a null label, the previous value stays.
        groups
            .firstOrNull { it.type == C.TRACK_TYPE_AUDIO && (0 until it.length).any(it::isTrackSelected) }
            ?.let { group ->
                (0 until group.length).firstOrNull(group::isTrackSelected)?.let(group::getTrackFormat)?.label
            }
            ?.let { knownAudioState.value = it }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (source !== playerState.value) return // verworpen speler: negeren
        // READY resets the busy-server counter, so the limit of 4 retries applies to each failing
        // stretch rather than to the whole session.
        if (playbackState == Player.STATE_READY) {
            errorState.value = null
            autoRetryState.intValue = 0
            reloadingState.value = false // herstart gelukt
        }
        // Groeiende opname voorbij het gegroeide einde ⇒ herladen op de nieuwe duur.
        if (playbackState == Player.STATE_ENDED) {
            // The final argument here is false, where the 404/403 path in onPlayerError passes
            // true.
            reloadGrowingCatchup(
                growItem, growPos, growStalls, transferJob, transferScope, playerState, liveState, leavingState,
                currentUrlState, reloadingState, mediaItemState, errorState, lifecycle, false,
            )
        }
        // Cast valt stil vlak voor het einde van een timeshift-opname: herlaad vanaf de laatst bekende positie.
        if (playbackState == Player.STATE_IDLE && source === base &&
            playerState.value.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE &&
            currentUrlState.value.contains("/timeshift/")
        ) {
            // `castLast` holds the duration at index 0 and the position at index 1. For example,
            // with dur=3_600_000 and pos=3_520_000, the threshold is 3_510_000, so a reload
            // happens; with pos=3_500_000 nothing happens.
            val (dur, pos) = castLast
            if (dur != C.TIME_UNSET && dur > 0 && pos >= dur - 90_000L) {
                reloadGrowingCatchup(
                    growItem, growPos, growStalls, transferJob, transferScope, playerState, liveState, leavingState,
                    currentUrlState, reloadingState, mediaItemState, errorState, lifecycle, false, dur, pos,
                )
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (source !== playerState.value) return // verworpen speler: negeren
        // DLNA errors are never retried or reloaded; they always end in a described error and
        // return.
        if (source is DlnaPlayer) {
            val problem = source.problem
            Log.w(
                "Kijkdoos",
                "DLNA-castfout: ${problem?.kind} ${problem?.code ?: ""}",
            )
            // describeDlnaFailure vertaalt het castprobleem naar een bruikbare uitleg.
            errorState.value = describeDlnaFailure(
                device = source.device,
                problem = problem,
                url = currentUrlState.value,
                preferHttp = liveState.value,
                videoCodec = knownVideoState.value,
                audioCodec = knownAudioState.value,
            )
            return
        }
        val onCast = playerState.value.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE
        // The message goes through redactCredentials before logging, since the error text may
        // contain the URL.
        Log.w("Kijkdoos", redactCredentials("Afspeelfout (cast=$onCast): ${error.errorCodeName} ${error.message}"))
        val httpStatus = httpStatusOf(error)
        // Bron op 404/403 ⇒ het bestand groeit mogelijk nog (opname), dus herladen i.p.v. een fout tonen.
        if ((httpStatus == 404 || httpStatus == 403) &&
            reloadGrowingCatchup(
                growItem, growPos, growStalls, transferJob, transferScope, playerState, liveState, leavingState,
                currentUrlState, reloadingState, mediaItemState, errorState, lifecycle, true,
            )
        ) {
            return
        }
        // Server bezet (509 / 429) ⇒ maximaal 4× opnieuw proberen.
        if ((httpStatus == 509 || httpStatus == 429) &&
            autoRetryState.intValue < 4 && !leavingState.value
        ) {
            autoRetryState.intValue += 1
            zapBannerState.value = "Server bezet, opnieuw proberen…"
            val item = mediaItemState.value
            // Any earlier job in the shared slot is cancelled, so only one retry or transfer runs
            // at a time.
            transferJob[0]?.cancel()
            transferJob[0] = transferScope.launch {
                // The leaving flag is checked again inside the coroutine because it may change
                // before the job runs. `item` is captured before the launch.
                if (!leavingState.value && item != null) {
                    mediaItemState.value = item
                    // The player is read when the coroutine runs, so the retry goes to whichever
                    // player is current at that moment.
                    playerState.value.let { retryPlayer ->
                        retryPlayer.setMediaItem(item)
                        retryPlayer.prepare()
                        // When the lifecycle is below STARTED, the item is only prepared and stays
                        // paused.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) retryPlayer.play()
                    }
                }
            }
            return
        }
        // describePlaybackFailure vertaalt de technische foutklasse naar een bruikbare uitleg.
        errorState.value = describePlaybackFailure(
            error,
            onCast,
            currentUrlState.value,
            knownVideoState.value,
            knownAudioState.value,
        )
    }
}
