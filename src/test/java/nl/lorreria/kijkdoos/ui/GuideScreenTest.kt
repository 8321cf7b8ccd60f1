/*
 * Checks GuideScreen against the StandIn provider in four areas: today's programmes for NPO 1,
 * what clicks on a future, current or restarted programme do, the error and retry shown when the
 * archive channel list cannot load, and where programKind puts a programme's edges. Screen
 * callbacks are collected in played (playback URLs) and live (channels sent live). Helpers build
 * row matchers and expected timeshift URLs from EpgEntry values in the Amsterdam zone, so they
 * match what the screen prints.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import java.net.Socket
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.EpgEntry
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.theme.KijkdoosTheme
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The guide against the provider stand-in (stubs/xtream): NPO 1 has its archive in the twin 111, 7 days. */
@RunWith(RobolectricTestRunner::class)
class GuideScreenTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    private val zone = ZoneId.of("Europe/Amsterdam") // catalogue.json's time zone
    private val played = mutableListOf<String>()
    private val live = mutableListOf<Tile>()

    private fun signIn(url: String) = runBlocking {
        Repo.init(ApplicationProvider.getApplicationContext())
        Repo.logout()
        Repo.login(url, "jan", "geheim")
    }

    private fun show(channel: Tile) = rule.setContent {
        KijkdoosTheme { GuideScreen(channel, {}, { url, _ -> played += url }, { live += it }) }
    }

    /**
     * A row matches only when a single node carries the start clock time, the title and a click
     * action.
     */
    private fun row(e: EpgEntry) = hasText(clockTime(e.start)) and hasText(e.title) and hasClickAction()

    /**
     * A programme belongs to a day when it overlaps that day: it starts before the next midnight
     * and ends after this midnight, both in the zone. A programme from 23:30 to 00:30 therefore
     * counts for both days.
     */
    private fun on(day: LocalDate, e: EpgEntry) =
        e.start < day.plusDays(1).atStartOfDay(zone).toEpochSecond() && e.end > day.atStartOfDay(zone).toEpochSecond()

    /**
     * Builds the expected timeshift URL on channel 111. It holds the length in minutes, (end -
     * start) / 60, so 1800 s gives 30, followed by the local start as yyyy-MM-dd:HH-mm.
     */
    private fun timeshift(e: EpgEntry) = "${provider.url}/timeshift/jan/geheim/${(e.end - e.start) / 60}/" +
        Instant.ofEpochSecond(e.start).atZone(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")) + "/111.ts"

    /**
     * Polls for up to 10 s until any node matches.
     */
    private fun waitFor(m: SemanticsMatcher) = rule.waitUntil(10_000) { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    @Test fun todayPastProgrammeAndNow() {
        signIn(provider.url)
        // The channel opened is the first live tile of category 10, while the guide entries come
        // from archive channel 111.
        val npo1 = runBlocking { Repo.tiles(ContentType.LIVE, "10").first() }
        val epg = runBlocking { Repo.fullEpg("111").entries }
        val today = LocalDate.now(zone)
        val now = System.currentTimeMillis() / 1000
        show(npo1)
        val list = epg.filter { on(today, it) }
        waitFor(row(list.first()))
        val guide = rule.onNode(hasScrollToIndexAction())
        // Scrolling to each of today's rows in turn fails if any programme is missing from the
        // list.
        for (e in list) guide.performScrollToNode(row(e))
        // A future programme does nothing; the one on now goes live on the channel opened, and
        // "Begin opnieuw" plays it from its start.
        list.lastOrNull { it.start > now }?.let { rule.onNode(row(it)).performClick() }
        // The last future programme was clicked just before; the final assertions on live and
        // played would catch any effect it had. single() fails unless exactly one programme spans
        // now, with the start inclusive and the end exclusive.
        val current = list.single { it.start <= now && now < it.end }
        guide.performScrollToNode(hasText("Begin opnieuw"))
        rule.onNode(row(current)).performClick()
        rule.onNodeWithText("Begin opnieuw").performClick()
        // Exactly two Live buttons must exist. Together with the click on the current row, they
        // account for the three entries in live, while only Begin opnieuw adds a URL to played.
        rule.onAllNodesWithText("Live").assertCountEquals(2).apply { get(0).performClick(); get(1).performClick() }
        assertEquals(listOf(npo1, npo1, npo1), live)
        assertEquals(listOf(timeshift(current)), played)
    }

    @Test fun archiveListThatFailsShowsErrorAndRetry() {
        // This test uses a provider of its own so it can be closed without touching the class-wide
        // one.
        val down = StandIn("stubs/xtream/server.py")
        signIn(down.url)
        runBlocking { Repo.categories(ContentType.LIVE) }
        // The categories are known, their channel lists can no longer load.
        down.close()
        // Polls every 50 ms until a TCP connect to that port fails, so the screen meets a server
        // that is really gone.
        while (runCatching { Socket("127.0.0.1", down.port).close() }.isSuccess) Thread.sleep(50)
        show(Tile("101", "NL: NPO 1 FHD", null, null, epgId = "npo1.nl"))
        waitFor(hasText("Terugkijkzenders konden niet worden geladen"))
        rule.onNodeWithText("Opnieuw proberen").assertHasClickAction()
    }

    @Test fun programKindAtItsEdges() {
        // The programme runs from 1,000 to 2,800 epoch seconds and has an archive.
        val e = EpgEntry("Journaal", null, 1_000, 2_800, hasArchive = true)
        // The start is inclusive and the end exclusive: 999 is future, 1,000 and 2,799 are now,
        // and 2,800 is past, playable only when an archive exists.
        assertEquals(ProgramKind.FUTURE, programKind(e, 999))
        assertEquals(ProgramKind.NOW, programKind(e, 1_000))
        assertEquals(ProgramKind.NOW, programKind(e, 2_799))
        assertEquals(ProgramKind.PAST_PLAYABLE, programKind(e, 2_800))
        assertEquals(ProgramKind.PAST, programKind(e.copy(hasArchive = false), 2_800))
    }
}
