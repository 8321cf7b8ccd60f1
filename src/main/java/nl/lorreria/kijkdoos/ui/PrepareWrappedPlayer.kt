/*
 * Gets a local or cast player ready to play once Repo.awaitFreeConnection(4000L) has returned. A
 * handed-over pair of item and position is loaded directly and set to play when ready. Without
 * such a pair, state is set to the target before prepare. Afterwards, a player that is not remote
 * is paused again if the lifecycle is below STARTED.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.PlayerTransferState
import nl.lorreria.kijkdoos.data.Repo

/**
 * Een [target]-player (lokaal of cast) klaarmaken voor afspelen: eerst
 * wachten tot de server weer een verbindingsplekje vrij heeft, dan het
 * eventueel overgenomen item erin laden — of, zonder overgenomen item,
 * simpelweg via [state] prepareren.
 */
internal suspend fun prepareWrappedPlayer(
    pending: Pair<MediaItem, Long>?,
    pendingLoad: Array<Pair<MediaItem, Long>?>,
    target: Player,
    state: PlayerTransferState,
    lifecycle: Lifecycle,
    leaving: MutableState<Boolean>,
) {
    Repo.awaitFreeConnection(4000L)
    // The screen may have been left during the wait, and in that case nothing is loaded into the
    // player.
    if (leaving.value) return
    // Een overgenomen item meteen op de bewaarde positie in het nieuwe
    // apparaat laden.
    if (pending != null) {
        // Slot 0 is cleared because this pair is consumed here.
        pendingLoad[0] = null
        val (item, at) = pending
        // A position of 0 or less starts the item at its default position. For example, at = 0
        // calls setMediaItem(item), while at = 90000 starts 90000 ms in.
        if (at > 0) target.setMediaItem(item, at) else target.setMediaItem(item)
        target.prepare()
        target.playWhenReady = true
    } else {
        state.setToPlayer(target)
        target.prepare()
    }
    // Niet remote en het scherm staat na de wachttijd hierboven niet
    // (meer) op de voorgrond: meteen weer pauzeren.
    if (target.deviceInfo.playbackType != DeviceInfo.PLAYBACK_TYPE_REMOTE &&
        !lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    ) {
        target.pause()
    }
}
