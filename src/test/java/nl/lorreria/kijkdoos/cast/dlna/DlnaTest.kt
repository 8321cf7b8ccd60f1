/*
 * Casts to a TV process started for each test, whose SSDP group is a free local UDP port, so
 * discovery stays on loopback. discoverTv keeps discovery open until a device appears. The tests
 * then drive a DlnaPlayer and check each effect through a separate DlnaRenderer that queries the
 * TV directly. await polls by idling the main looper, so the player's callbacks run on the test
 * thread.
 */
package nl.lorreria.kijkdoos.cast.dlna

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import nl.lorreria.kijkdoos.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress

/** Casting to the DLNA TV stand-in (stubs/dlna/tv.py), found by SSDP on this machine's loopback. */
@RunWith(RobolectricTestRunner::class)
class DlnaTest {
    /**
     * Binding port 0 picks a free port; the socket is closed at once and the TV is told to use
     * that port.
     */
    private val ssdpPort = DatagramSocket(0).use { it.localPort }
    private val tv = StandIn("stubs/dlna/tv.py", "$ssdpPort")

    @After fun stopTv() = tv.close()

    /** Runs the main looper (where DlnaPlayer gets the TV's reports) until [what] gives a value. */
    private fun <T> await(what: () -> T?): T {
        // 400 rounds with a 25 ms sleep make the 10 s named in the message.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns from await as soon as what gives a non-null value, so callers use takeIf to
            // give null until the state is reached.
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("no answer in 10 s")
    }

    /** What the cast picker lists while it is open. */
    private fun discoverTv(): DlnaDevice {
        // Set before the discovery is built, so its searches go to the TV's port instead of the
        // usual group.
        SsdpDiscovery.group = InetSocketAddress("127.0.0.1", ssdpPort)
        val loopback = LanInterface("lo", InetAddress.getByName("127.0.0.1") as Inet4Address, null)
        val discovery = SsdpDiscovery(interfaces = { listOf(loopback) })
        // Discovery runs only while the menu is open; the finally block closes it even when await
        // throws.
        discovery.setMenuOpen(true)
        return try { await { discovery.devices.value.firstOrNull() } } finally { discovery.setMenuOpen(false) }
    }

    @Test fun playsOnTheFoundTvAndPauseSeekVolumeMuteAndStopReachIt() {
        val device = discoverTv()
        assertEquals("Stand-in · Woonkamer", device.label)
        val onTv = DlnaRenderer(device) // asks the TV itself
        val player = DlnaPlayer(device, isLive = { false })
        val url = "http://127.0.0.1:9/movie/u/p/42.mkv"
        player.setMediaItem(MediaItem.Builder().setUri(url).setMediaMetadata(MediaMetadata.Builder().setTitle("Film").build()).build())
        player.prepare()
        // Waiting on both means the TV's report, with a 5400000 ms (90 min) duration, has reached
        // the player.
        await { player.takeIf { it.isPlaying && it.duration == 5_400_000L } }
        assertEquals(url, onTv.positionInfo().trackUri)
        player.pause()
        await { onTv.transportInfo().state.takeIf { it == "PAUSED_PLAYBACK" } }
        player.seekTo(60_000)
        await { onTv.positionInfo().position.takeIf { it == 60_000L } }
        player.setDeviceVolume(30, 0)
        await { onTv.getVolume()?.takeIf { it == 30 } }
        player.setDeviceMuted(true, 0)
        await { onTv.getMute()?.takeIf { it } }
        player.stop()
        await { onTv.transportInfo().state.takeIf { it == "STOPPED" } }
        player.release()
    }

    @Test fun aFaultFromTheTvBecomesItsDutchText() {
        val device = discoverTv()
        val player = DlnaPlayer(device, isLive = { false })
        player.setMediaItem(MediaItem.fromUri("http://127.0.0.1:9/movie/u/p/42.mov")) // video/quicktime: 714
        player.prepare()
        val error = await { player.playerError }
        assertEquals("De tv weigert dit bestandstype. (foutcode 714)", error.message)
        // The problem carries the same message, the Fault kind and the TV's code.
        assertEquals(CastProblem(error.message!!, DlnaException.Kind.Fault, 714), player.problem)
        player.release()
        // A control address off the own network is refused before anything is sent.
        val elsewhere = device.copy(avTransport = device.avTransport.copy(controlUrl = "http://203.0.113.7/AVTransport/control"))
        assertEquals(DlnaException.Kind.Refused, assertThrows(DlnaException::class.java) { DlnaRenderer(elsewhere).play() }.kind)
    }
}
