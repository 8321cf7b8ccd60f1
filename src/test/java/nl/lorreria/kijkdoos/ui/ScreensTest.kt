package nl.lorreria.kijkdoos.ui

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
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

/** Home's tabs, favourites section and account settings, and a category's channels across quality groups, against the provider stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list; records keep
     * their click order.
     */
    private val done = mutableListOf<Any>()

    @Before fun signIn() = runBlocking<Unit> {
        Repo.init(ApplicationProvider.getApplicationContext())
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
    }

    // A click's coroutine comes back from the network on the main looper, which waitForIdle runs.
    private fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }
    /**
     * Matches on substring, so the condition holds as soon as any node contains the text.
     */
    private fun waitFor(text: String) = waitUntil { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun home() = rule.setContent {
        KijkdoosTheme {
            // Category and tile callbacks record a (type, id) pair, play and guide a tagged
            // string, and the url callback only the url.
            HomeScreen({ t, c -> done += t to c.id }, { t, tile -> done += t to tile.id }, { done += "play ${it.id}" },
                { url, _ -> done += url }, { done += "guide ${it.id}" }, { done += "logout" })
        }
    }

    @Test fun homeTabsAndFavourites() {
        Repo.toggleFavorite(ContentType.LIVE, Tile("101", "NL: NPO 1 FHD", null, null, epgId = "npo1.nl"))
        Repo.toggleFavorite(ContentType.MOVIES, Tile("201", "De Storm", null, "7.4"))
        home()
        waitFor("Mijn favorieten")
        rule.onNodeWithText("Live TV").performClick()
        waitFor("Terugkijken")
        rule.onNodeWithText("Favorieten").performClick()
        waitFor("Zenders")
        rule.onNodeWithText("De Storm", substring = true).performClick()
        rule.onNodeWithText("NL: NPO 1").performClick()
        rule.onNodeWithText("NL: NPO 1").performTouchInput { longClick() }
        // A click on the movie records MOVIES to "201", a click on the channel records "play 101"
        // and a long click records "guide 101".
        assertEquals(listOf(ContentType.MOVIES to "201", "play 101", "guide 101"), done)
        // Playing from favourites makes the zap list the favourite channels alone, here only 101.
        assertEquals(listOf("101"), Repo.zapList.map { it.id })
        rule.onNodeWithContentDescription("Uit favorieten halen").performClick()
        rule.onNodeWithText("Zenders").assertDoesNotExist()
    }

    @Test fun accountSettingsTakeEffect() {
        home()
        rule.onNodeWithText("Account").performClick()
        waitFor("Erotiek")
        rule.onAllNodes(isToggleable())[1].performScrollTo().performClick() // "Altijd http gebruiken", then "Erotiek"
        rule.onNodeWithText("Verversen").performScrollTo().performClick()
        waitFor("Nieuw- en 4K-lijsten bijgewerkt")
        rule.onNodeWithText("Live TV").performClick()
        // performScrollToNode throws while no matching node exists, so runCatching turns each
        // failed attempt into a retry until the category shows up.
        waitUntil { runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText("XXX| ADULT")) }.isSuccess }
    }

    private fun items(type: ContentType, category: String) = rule.setContent {
        KijkdoosTheme {
            ItemsScreen(type, category, "Titel", { done += "back" }, { done += "movie $it" }, { done += "show $it" },
                { done += "play ${it.id}" }, { done += "guide ${it.id}" })
        }
    }

    @Test fun channelsOfACategory() {
        items(ContentType.LIVE, Repo.UHD_CATEGORY)
        waitFor("8K-zenders")
        rule.onNodeWithText("NL: Natuur").performClick()
        rule.onNodeWithText("NL: Ziggo Sport").performTouchInput { longClick() }
        // A click on NL: Natuur records "play 122" and a long click on NL: Ziggo Sport records
        // "guide 104".
        assertEquals(listOf<Any>("play 122", "guide 104"), done)
        // The zap list is the whole category, across its quality groups.
        assertEquals(listOf("122", "104", "121"), Repo.zapList.map { it.id })
    }
}
