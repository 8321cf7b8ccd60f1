/*
 * Checks that when Google Play services are absent, CastSupport.init leaves Chromecast unavailable
 * and a ChromecastRoutes that has been started and refreshed still lists no routes.
 */
package nl.lorreria.kijkdoos.cast

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromecastTest {
    /** Under Robolectric there are no Play services, so Chromecast stays off. */
    @Test fun withoutPlayServicesNoRoutes() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        CastSupport.init(app)
        assertFalse(CastSupport.available)
        val routes = ChromecastRoutes(app)
        routes.start()
        routes.refresh()
        assertEquals(emptyList<ChromecastRoute>(), routes.routes.value)
    }
}
