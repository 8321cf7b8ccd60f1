/*
 * Runs a one-time check and initialization and records the result in the volatile available flag,
 * which ChromecastRoutes.start reads before it begins discovery.
 */
package nl.lorreria.kijkdoos.cast

import android.app.Application
import android.util.Log
import androidx.media3.cast.Cast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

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
    val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app)
    // Any nonzero status returns early, so available stays false and initialization is skipped.
    if (status != ConnectionResult.SUCCESS) {
      Log.i(TAG, "Cast uit: Play-services niet bruikbaar (code $status)")
      return
    }
    // Only a RuntimeException is caught, and available becomes true only when the call completes
    // without throwing.
    try {
      Cast.getSingletonInstance(app).initialize()
      available = true
    } catch (e: RuntimeException) {
      Log.w(TAG, "Cast uit: initialisatie mislukt", e)
    }
  }
}
