/*
 * Implements a single-argument function whose behavior is picked once by selector. invoke casts
 * arg to the type the chosen branch needs and forwards to a small helper, so one class serves many
 * callbacks. If a selector is paired with an argument of the wrong type, the cast throws a
 * ClassCastException.
 */
package nl.lorreria.kijkdoos

import android.content.Context
import android.content.ContextWrapper
import java.net.DatagramSocket
import nl.lorreria.kijkdoos.cast.dlna.DlnaAndroid
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime
import nl.lorreria.kijkdoos.cast.dlna.LanInterface
import nl.lorreria.kijkdoos.cast.dlna.SsdpDiscovery
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.spaceQualityMatch
import o3.E_2
import o3.O_2
import o3.i_2
import o3.o_2
import o3.v_2
import o3.x
import u5.c_2

class FunctionDispatcher(@JvmField val selector: Int) : c_2 {
    /**
     * Any selector outside 0 to 28, negatives included, falls through to the else branch.
     */
    override operator fun invoke(arg: Any?): Any? = when (selector) {
        0 -> emptyStringArgument(arg as i_2)
        1 -> booleanArgument(arg as i_2)
        2 -> nullableStringArgument(arg as i_2)
        3 -> navigateToLogin(arg as E_2)
        4 -> (arg as O_2).popUpToInclusive()
        5 -> (arg as O_2).popUpToLoginInclusive()
        6 -> DlnaAndroid.setRunning(arg as Boolean)
        7 -> DlnaAndroid.setMulticast(arg as Boolean)
        8 -> DlnaAndroid.logMessage(arg as String)
        9 -> DlnaRuntime.logMessage(arg as String)
        10 -> DlnaRuntime.ignoreRunning(arg as Boolean)
        11 -> DlnaRuntime.ignoreMulticastLock(arg as Boolean)
        12 -> DlnaRuntime.notifyRunning(arg as Boolean)
        13 -> DlnaRuntime.notifyMulticastLock(arg as Boolean)
        14 -> LanInterface.ignoreSocket(arg as DatagramSocket)
        15 -> SsdpDiscovery.fetchText(arg as String)
        16 -> SsdpDiscovery.ignoreRunningChange(arg as Boolean)
        17 -> SsdpDiscovery.ignoreMulticastChange(arg as Boolean)
        18 -> (arg as C5.j).spaceQualityMatch()
        19 -> Repo.sizeDescendingKey(arg as Map.Entry<*, *>)
        20 -> Repo.pairValueKey(arg as f5.h_2)
        21 -> Repo.lowerCaseNameKey(arg as f5.h_2)
        22 -> o0.e_2(arg as Map<*, *>)
        // Returns the argument unchanged.
        23 -> arg
        // Selectors 24 and 25 behave the same: a ContextWrapper yields its base context, and any
        // other context yields null.
        24 -> {
            val context = arg as Context
            if (context is ContextWrapper) context.baseContext else null
        }
        25 -> {
            val context = arg as Context
            if (context is ContextWrapper) context.baseContext else null
        }
        // Ignores arg and builds a new o_2.
        26 -> o_2()
        27 -> (arg as v_2).m
        // The safe cast makes a non-x argument, including null, return null instead of throwing.
        28 -> (arg as? x)?.let { it.p.r(it.p.l) }
        else -> {
            (arg as E_2).b = true
            Unit
        }
    }
}
