/*
 * Serves as a pointer-input handler so that taps landing on the browser panel are swallowed by an
 * empty detector.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** [PointerInputEventHandler] that consumes taps without acting on them. */
private object BrowserPanelPointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures still consumes a recognized tap's pointer events with this empty
        // callback.
        detectTapGestures(onTap = { })
    }
}
