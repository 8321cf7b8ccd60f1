/*
 * Drives periodic status polls for one playback generation until its coroutine is cancelled.
 */
package nl.lorreria.kijkdoos.cast.dlna

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Ciclo di polling: attende 300 ms, poi interroga la tv ogni pollMs finché lo scope è attivo. */
internal suspend fun CoroutineScope.pollLoop(playback: DlnaPlayback, gen: Int) {
    delay(300)
    while (isActive) {
        playback.pollOnce(gen)
        // Cancellation also ends the loop at this delay.
        delay(playback.pollMs)
    }
}
