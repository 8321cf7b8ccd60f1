/*
 * Holds a switch state and an intent hook that does nothing here.
 */
package nl.lorreria.kijkdoos

import I5.A_2
import I5.E_2
import I5.x
import android.content.Intent

object DebugHooks {
    val switches: A_2 = x(E_2.a(0, 7, null))

    fun handle(intent: Intent?, openPlayer: u5.e_2) {
        // Nothing to handle in this build
    }
}
