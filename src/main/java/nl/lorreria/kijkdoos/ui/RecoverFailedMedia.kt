/*
 * Retries an item after a playback failure, once Repo.awaitFreeConnection(6000L) has returned. It
 * gives up if the screen is being left or mediaItem no longer holds the failed item. A remote
 * player has the item set again before prepare, and playback only starts when mayPlay returns
 * true.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import nl.lorreria.kijkdoos.data.Repo

/**
 * Na een afspeelfout: wacht op een vrije verbinding en probeer [failed]
 * opnieuw, maar alleen als dat nog het gekozen item is. Een remote
 * apparaat krijgt het item opnieuw aangeleverd.
 */
internal suspend fun recoverFailedMedia(
    failed: MediaItem,
    leaving: MutableState<Boolean>,
    mediaItem: MutableState<MediaItem?>,
    player: State<Player>,
    lifecycle: Lifecycle,
) {
    Repo.awaitFreeConnection(6000L)
    // This is a reference comparison, so an equal but newly chosen item also stops the retry.
    if (leaving.value || mediaItem.value !== failed) return
    if (player.value.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE) {
        player.value.setMediaItem(failed)
    }
    player.value.prepare()
    if (mayPlay(lifecycle, player)) player.value.play()
}
