/*
 * Runs a one-time check and initialization and records the result in the volatile available flag,
 * which ChromecastRoutes.start reads before it begins discovery.
 */
package nl.lorreria.kijkdoos.cast

import android.app.Application
import android.util.Log
import b2.b_2
import b2.c_2
import x4.d_2
import x4.e_2

/**
 * Eenmalige Cast-init.
 *
 * We controleren eerst of Play-services bruikbaar zijn en vangen fouten bij de
 * initialisatie op, zodat ontbrekende Cast de rest van de app niet breekt.
 */
object CastSupport {

  private const val TAG = "CastSupport"

  @Volatile var available: Boolean = false
    private set

  fun init(app: Application) {
    val status = d_2.d.b(app, e_2.a_3)
    // Any nonzero status returns early, so available stays false and initialization is skipped.
    if (status != 0) {
      Log.i(TAG, "Cast uit: Play-services niet bruikbaar (code $status)")
      return
    }
    // Only a RuntimeException is caught, and available becomes true only when the call completes
    // without throwing.
    try {
      b_2.a(app).c(c_2.b)
      available = true
    } catch (e: RuntimeException) {
      Log.w(TAG, "Cast uit: initialisatie mislukt", e)
    }
  }
}
