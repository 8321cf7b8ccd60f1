package nl.lorreria.kijkdoos.ui

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.onWifi
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.theme.KijkdoosTheme
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HomeFeed's rows for films and live TV against the provider stand-in, and where a click leads. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    private var opened: Any? = null
    private var played: Any? = null

    @Before fun signIn() = runBlocking<Unit> {
        Repo.init(ApplicationProvider.getApplicationContext())
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
    }

    private fun show(type: ContentType) = rule.setContent {
        KijkdoosTheme {
            HomeFeed(type, { opened = it }, { opened = it }, { url, title -> played = url to title },
                { list, ch -> played = list.map { it.id } to ch.id }, { opened = it })
        }
    }

    private fun waitFor(text: String) {
        rule.waitUntil(10_000) { rule.waitForIdle(); rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))

    @Test fun filmsFeed() {
        // On Wi-Fi, with the 4K list fresh in the cache and no newest list: the 4K row arrives first,
        // the hero and the newest row when the scan is done; the hero is what shows first.
        onWifi()
        runBlocking { Repo.newest(ContentType.MOVIES, force = true) }
        File(ApplicationProvider.getApplicationContext<Context>().filesDir, "newest_MOVIES.json").delete()
        provider.stopped {
            show(ContentType.MOVIES)
            waitFor("Oppenheimer")
        }
        waitFor("NIEUWE FILM")
        rule.onNodeWithText("NIEUWE FILM").assertIsDisplayed()
        // Enabled once the film's detail has loaded.
        rule.waitUntil(10_000) { rule.waitForIdle(); rule.onAllNodes(hasText("Afspelen") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Afspelen").performClick()
        val url = "${provider.url}/movie/jan/geheim/201.ts"
        // The detail's name carries the year, as the provider gives it.
        val title = "De Storm (${java.time.Year.now()})"
        assertEquals(url to title, played)
        // The player saves the position of what it plays; the film appears under "Verder kijken".
        Repo.savePosition(url, 600_000, 6_720_000)
        scrollTo("Verder kijken")
        played = null
        rule.onNodeWithContentDescription("Verder kijken").performClick()
        assertEquals(url to title, played)
        scrollTo("4K-films")
        waitFor("Oppenheimer")
        // In the 4K row (the last of the two rows that show it).
        rule.onAllNodesWithText("Oppenheimer", substring = true).onLast().performClick()
        assertEquals("212", (opened as Tile).id)
        scrollTo("NL| FILMS")
        rule.onNodeWithText("NL| FILMS").performClick()
        assertEquals(Category("20", "NL| FILMS"), opened)
        // The search keeps the categories whose name holds the text, in any case.
        rule.onNodeWithText("Zoek categorie").performTextInput("film")
        rule.waitUntil(10_000) { rule.waitForIdle(); rule.onAllNodesWithText("EN| CAM RELEASES").fetchSemanticsNodes().isEmpty() }
        scrollTo("DE| FILME")
    }

    @Test fun liveFeed() {
        show(ContentType.LIVE)
        waitFor("Terugkijken \u00b7 tv-gids")
        rule.onNodeWithText("NPO 1 (terugkijken)", substring = true).performClick()
        assertEquals("111", (opened as Tile).id)
        rule.onNodeWithText("4K en hoger").performClick()
        waitFor("Nederlandse 8K-zenders")
        rule.onNodeWithText("Natuur", substring = true).performClick()
        assertEquals(listOf("122") to "122", played)
        scrollTo("NL| UHD")
        rule.onNodeWithText("NL| UHD").performClick()
        assertEquals("12", (opened as Category).id)
    }
}
