/*
 * Holds a switch state and an intent hook that does nothing here.
 */
package nl.lorreria.kijkdoos

import android.content.Intent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object DebugHooks {
    val switches: SharedFlow<Boolean> = MutableSharedFlow<Boolean>().asSharedFlow()

    fun handle(intent: Intent?, openPlayer: (String, String) -> Unit) {
        // Nothing to handle in this build
    }
}
