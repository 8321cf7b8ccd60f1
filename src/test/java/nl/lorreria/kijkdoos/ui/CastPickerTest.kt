package nl.lorreria.kijkdoos.ui

import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.cast.dlna.DlnaRenderer
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime
import nl.lorreria.kijkdoos.cast.dlna.SsdpDiscovery
import nl.lorreria.kijkdoos.cast.dlna.TvVolumeKeys
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.WatchEntry
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Casting from the player to the DLNA TV stand-in (stubs/dlna/tv.py), with the provider stand-in.
 * The platform reports this machine's loopback as the LAN and SSDP searches go to the TV's port.
 */
@RunWith(RobolectricTestRunner::class)
class CastPickerTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    /**
     * Binding port 0 lets the system pick a free UDP port. The socket is closed at once, and only
     * the number is kept and passed to tv.py as its argument.
     */
    private val ssdpPort = DatagramSocket(0).use { it.localPort }
    private val tv = StandIn("stubs/dlna/tv.py", "$ssdpPort")

    @Before fun setUp() = runBlocking<Unit> {
        SsdpDiscovery.group = InetSocketAddress("127.0.0.1", ssdpPort)
        val cm = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(ConnectivityManager::class.java)!!
        val lan = cm.activeNetwork!!
        shadowOf(cm).setNetworkCapabilities(lan, NetworkCapabilities.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build())
        shadowOf(cm).setLinkProperties(lan, LinkProperties().apply {
            interfaceName = "lo"
            addLinkAddress(LinkAddress(InetAddress.getByName("127.0.0.1"), 8))
        })
        Repo.init(ApplicationProvider.getApplicationContext())
        // Repo is shared by all tests, so logging out first drops any session an earlier test left
        // behind.
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
        // Polls every 500 ms, with no time limit, until the account no longer reports all
        // connections busy.
        while (Repo.account().allConnectionsBusy) Thread.sleep(500)
    }

    @After fun stopTv() = tv.close()

    /** Runs the main looper (where DlnaPlayer hears from the TV) and the UI until [done]. */
    private fun await(done: () -> Boolean) = rule.waitUntil(20_000) {
        // Each poll first runs pending main-looper tasks, then moves the Compose clock 200 ms,
        // then checks the condition, within 20 s in all.
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.advanceTimeBy(200)
        done()
    }
    private fun shown(text: String) = await { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Sends a key down and a key up and returns what TvVolumeKeys.dispatch said for each. true,
     * true means both were taken.
     */
    private fun key(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).map { TvVolumeKeys.dispatch(KeyEvent(it, code)) }

    @Test fun playsOnTheTvWithPauseAndVolumeKeysAndComesBack() {
        val film = runBlocking { Repo.movieDetail("202") }
        val url = Repo.movieUrl(film.id, film.ext)
        Repo.nowPlaying = WatchEntry.forMovie(film, url)
        // Saves 60,000 ms watched out of 5,700,000 ms for this URL. That saved position is the
        // 1:00 shown in the stream info and where the TV must resume.
        Repo.savePosition(url, 60_000L, 5_700_000L)
        rule.setContent { PlayerScreen(url, cleanTitle(film.name), false, "", {}, {}) }
        rule.onNodeWithContentDescription("Stream-info").performClick()
        shown("1:00 / 1:34:59")

        rule.onNodeWithText("Casten").performClick()
        shown("Stand-in · Woonkamer")
        // Play services are absent here: this device and the TV, no Chromecast.
        rule.onAllNodes(isSelectable()).assertCountEquals(2)
        rule.onNodeWithText("Dit apparaat").assertIsSelected()
        rule.onNodeWithText("Stand-in · Woonkamer").performClick()
        // single() fails unless discovery found exactly one device. The renderer reads the TV's
        // state directly, apart from the player.
        val onTv = DlnaRenderer(DlnaRuntime.discovery.devices.value.single())
        await { onTv.transportInfo().state == "PLAYING" }
        assertEquals(url, onTv.positionInfo().trackUri)
        await { onTv.positionInfo().position >= 60_000L } // it went on where this device was

        rule.onNodeWithContentDescription("Pauzeren").performClick()
        await { onTv.transportInfo().state == "PAUSED_PLAYBACK" }
        await { tv.log.any { it.startsWith("GetVolume") } } // the player knows the TV's volume (20)
        // While the TV plays, both key events are consumed, and that one press takes the TV from
        // volume 20 to 22.
        assertEquals(listOf(true, true), key(KeyEvent.KEYCODE_VOLUME_UP))
        await { onTv.getVolume() == 22 }
        rule.onNodeWithContentDescription("Tv zachter").performClick()
        await { onTv.getVolume() == 20 }

        rule.onNodeWithText("Casten").performClick()
        shown("Dit apparaat")
        // Reopening the picker shows the TV as the current target.
        rule.onNodeWithText("Stand-in · Woonkamer").assertIsSelected()
        rule.onNodeWithText("Dit apparaat").performClick()
        // Choosing this device again stops playback on the TV.
        await { onTv.transportInfo().state == "STOPPED" }
        // Here again, playing from where the TV was; the volume keys stay with this device.
        await { rule.onAllNodes(hasContentDescription("Pauzeren")).fetchSemanticsNodes().isNotEmpty() }
        // Back on this device, dispatch no longer takes volume keys, and DlnaRuntime reports
        // nothing left on the TV.
        assertEquals(listOf(false, false), key(KeyEvent.KEYCODE_VOLUME_UP))
        assertFalse(DlnaRuntime.anythingOnTv)
    }
}
