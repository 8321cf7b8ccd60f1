/*
 * When the screen is left, tells DLNA discovery that the menu is closed if the cast picker was
 * still open, and then stops the Chromecast routes.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.cast.ChromecastRoutes
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime

/** Ruimt bij het verlaten de Chromecast-routes op en meldt een nog open cast-picker als dicht. */
internal class CastStopDisposable(
    private val chromecastRoutes: ChromecastRoutes,
    private val showCastPicker: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // Stond de cast-picker open, meld de discovery dan dat het menu dicht is.
        if (showCastPicker.value) {
            DlnaRuntime.discovery.setMenuOpen(false)
        }
        chromecastRoutes.stop()
    }
}
