package nl.lorreria.kijkdoos.ui

import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.cast.dlna.SsdpDiscovery
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.WatchEntry
import nl.lorreria.kijkdoos.data.nowAndNext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The player against the provider stand-in, signed in as jan (one connection). The v2 rule runs
 * effects on the test thread, which is also the players' thread. ExoPlayer plays the stand-in's
 * silent MPEG-TS/HLS under Robolectric; its position follows the main looper's clock.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    private val channels by lazy { runBlocking { Repo.tiles(ContentType.LIVE, "10") } }

    @Before fun signIn() = runBlocking<Unit> {
        SsdpDiscovery.group = InetSocketAddress("127.0.0.1", 9) // the screen's TV search stays on this machine
        Repo.init(ApplicationProvider.getApplicationContext())
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
        // The stand-in counts a stream a few seconds after it ends: start with jan's connection free.
        while (Repo.account().allConnectionsBusy) Thread.sleep(500)
    }

    private fun await(m: SemanticsMatcher) = rule.waitUntil(30_000) {
        rule.mainClock.advanceTimeBy(200) // e.g. the info panel's refresh
        rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    }
    private fun click(description: String) = rule.onNodeWithContentDescription(description).performClick()
    /** The player's clock runs [seconds] on; the info panel refreshes. */
    private fun play(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        rule.mainClock.advanceTimeBy(1_000)
    }

    /** Runs the clocks until the stand-in has served [path] since [from] (log lines). */
    private fun served(path: String, from: Int) = rule.waitUntil(30_000) {
        Thread.sleep(100)
        rule.mainClock.advanceTimeBy(2_000) // the player waits for the stand-in to count the stream before as ended
        provider.log.drop(from).any { "GET $path HTTP/1.1\" 200" in it }
    }

    private fun watchLive(onGuide: (Tile) -> Unit = {}) {
        Repo.zapList = channels
        val first = channels[0]
        rule.setContent { PlayerScreen(Repo.liveUrl(first.id), first.name, true, first.id, {}, onGuide) }
    }

    @Test fun filmStartsAtItsSavedPositionAndLeavingSavesTheNewOne() {
        val film = runBlocking { Repo.movieDetail("202") }
        val url = Repo.movieUrl(film.id, film.ext)
        Repo.nowPlaying = WatchEntry.forMovie(film, url)
        Repo.savePosition(url, 60_000L, 5_700_000L)
        var open by mutableStateOf(true)
        rule.setContent { if (open) PlayerScreen(url, cleanTitle(film.name), false, "", { open = false }, {}) }
        click("Stream-info")
        await(hasText("1:00 / 1:34:59"))
        play(5)
        await(hasText("1:05 / 1:34:59"))
        click("Terug")
        rule.waitForIdle()
        val saved = Repo.savedPosition(url)
        assertTrue("$saved", saved in 65_000L..67_000L)
        assertEquals(listOf("M:202" to saved), Repo.continueWatching.map { it.key to it.position })
    }

    @Test fun zappingMovesThroughTheListWithBannerAndPill() {
        val guide = mutableListOf<Tile>()
        var from = provider.log.size
        watchLive { guide += it }
        /** Banner and pill show the channel, it counts as watched, and the stand-in serves it. */
        fun zap(description: String?, t: Tile) {
            description?.let { from = provider.log.size; click(it) }
            await(hasText(channelName(t.name)))
            val (now, next) = runBlocking { Repo.epg(t.id) }.nowAndNext(System.currentTimeMillis() / 1000)
            await(hasText("${clockTime(now!!.start)}  ${now.title}  ·  ${clockTime(next!!.start)}  ${next.title}"))
            assertEquals(t, Repo.recentChannels.first())
            served("/live/jan/geheim/${t.id}.m3u8", from)
        }
        zap(null, channels[0])
        zap("Volgende zender", channels[1])
        zap("Volgende zender", channels[2])
        zap("Vorige zender in de lijst", channels[1])
        zap("Terug naar de zender hiervoor", channels[2])
        click("Tv-gids en terugkijken")
        assertEquals(listOf(channels[2]), guide)
        // Zapping waited each time for the stand-in to let go of the channel before: no refusal.
        rule.onAllNodes(hasText("Afspelen mislukt", substring = true)).assertCountEquals(0)
    }

    @Test fun aFilmPickedInTheMenuPlaysInstead() {
        watchLive()
        await(hasText("NL: NPO 1"))
        click("Menu: zenders, films en series")
        rule.onNodeWithText("Films").performClick()
        rule.onNodeWithText("Categorieën").performClick()
        await(hasText("NL| FILMS"))
        rule.onNodeWithText("NL| FILMS").performClick()
        await(hasText("De Storm", substring = true))
        val from = provider.log.size
        rule.onNodeWithText("De Storm", substring = true).performClick()
        served("/movie/jan/geheim/201.ts", from)
        assertEquals(Repo.movieUrl("201", "ts"), Repo.nowPlaying?.url)
        rule.onAllNodes(hasText("NL| FILMS")).assertCountEquals(0) // the menu closed
        rule.onAllNodesWithContentDescription("Volgende zender").assertCountEquals(0)
        click("Stream-info")
        await(hasText("0:00 / 1:51:59"))
    }

    @Test fun aRefusedStreamShowsTheFailureAndPlaysOnRetry() {
        // Another device holds jan's one connection, so the stand-in refuses the film (HTTP 403).
        val elsewhere = URL("${provider.url}/live/jan/geheim/131.ts").openStream().apply { read() }
        val url = Repo.movieUrl("203", "ts")
        rule.setContent { PlayerScreen(url, "Zwartboek", false, "", {}, {}) }
        rule.waitUntil(30_000) {
            play(2) // the wait for a free connection gives up after 4 s
            rule.onAllNodes(hasText("Afspelen mislukt", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("De server weigerde de toegang (HTTP 403).", substring = true).assertExists()
        elsewhere.close()
        val from = provider.log.size
        rule.onNodeWithText("Opnieuw proberen").performClick()
        served("/movie/jan/geheim/203.ts", from)
        click("Stream-info")
        await(hasText("0:00 / 2:24:59"))
        rule.onAllNodes(hasText("Afspelen mislukt", substring = true)).assertCountEquals(0)
    }
}
