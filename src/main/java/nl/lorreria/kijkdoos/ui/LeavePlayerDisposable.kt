/*
 * Tears down a player screen when its effect leaves composition. The order matters. First leaving
 * is set and the observer removed. Then progress is saved while the player and URL state can still
 * be read. Next, any DLNA player is taken out of state and released. Finally the base player is
 * unhooked and released. The shared counter activePlayerScreens counts open player screens. Only
 * when it drops to zero are the system bars shown again and the orientation reset.
 */
package nl.lorreria.kijkdoos.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import kotlinx.coroutines.Job
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime

/**
 * Volledige opruiming bij het verlaten van het scherm: voortgang bewaren,
 * een DLNA-player vrijgeven en de player releasen. Het laatste
 * player-scherm zet ook de oriëntatie terug.
 */
internal class LeavePlayerDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleObserver,
    private val base: Player,
    private val listener: Player.Listener,
    private val controller: WindowInsetsControllerCompat?,
    private val activity: Activity?,
    private val leaving: MutableState<Boolean>,
    private val transferJob: Array<Job?>,
    private val live: MutableState<Boolean>,
    private val player: State<Player>,
    private val currentUrl: MutableState<String>,
    private val dlna: MutableState<SimpleBasePlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        leaving.value = true
        lifecycle.removeObserver(observer)
        saveProgress(transferJob, live, player, currentUrl)
        dlna.value?.let {
            dlna.value = null // eerst uit de state halen, dan vrijgeven
            DlnaRuntime.discovery.keep(null)
            it.release()
        }
        base.removeListener(listener)
        // A player with remote playback is stopped explicitly before release.
        if (base.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE) base.stop()
        base.release()
        activePlayerScreens--
        if (activePlayerScreens <= 0) {
            // This keeps the counter from staying negative. For example, a count of 0 that is
            // disposed once more becomes -1 and is set back to 0.
            activePlayerScreens = 0
            if (controller != null) controller.show(WindowInsetsCompat.Type.systemBars())
            // Geen player-scherm meer: terug naar de hardware-stand.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
