/*
 * On dispose, clears the global TvVolumeKeys handler, but only if it is still this instance.
 */
package nl.lorreria.kijkdoos.ui

import android.view.KeyEvent
import androidx.compose.runtime.DisposableEffectResult
import nl.lorreria.kijkdoos.cast.dlna.TvVolumeKeys

/**
 * Geeft de volumetoetsen weer vrij, maar alleen als deze handler nog de
 * actieve is.
 */
internal class TvVolumeDisposable(private val handler: (KeyEvent) -> Boolean) :
    DisposableEffectResult {
    override fun dispose() {
        // The identity check leaves alone a handler that another screen registered in the
        // meantime.
        if (TvVolumeKeys.handler === handler) TvVolumeKeys.handler = null
    }
}
