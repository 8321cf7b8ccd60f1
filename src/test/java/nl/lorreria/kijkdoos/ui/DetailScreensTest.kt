package nl.lorreria.kijkdoos.ui

import android.content.Context
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.ui.theme.KijkdoosTheme
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The film and series detail screens, signed in to the provider stand-in (stubs/xtream). */
@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()
    private var played: Pair<String, String>? = null
    private val year = LocalDate.now().year

    @Before fun signIn() = runBlocking<Unit> {
        Repo.init(ApplicationProvider.getApplicationContext<Context>())
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
    }

    private fun shown(text: String) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun filmDetailPlaysAndToggles() {
        rule.setContent { KijkdoosTheme { MovieDetailScreen("201", {}) { url, title -> played = url to title } } }
        shown("De Storm ($year)")
        listOf("★ 7.4", "01:52:00", "Een dorp aan de kust in 1953.", "Ben Sombogaart", "The Storm")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Toevoegen aan favorieten").performScrollTo().performClick()
        rule.onNodeWithText("In favorieten (tik om te verwijderen)").assertExists()
        assertTrue(Repo.isFavorite(ContentType.MOVIES, "201"))
        rule.onNodeWithText("Afspelen").performClick()
        assertEquals("${provider.url}/movie/jan/geheim/201.ts" to "De Storm ($year)", played)
        assertEquals("M:201", Repo.nowPlaying?.key)
    }

    @Test fun seriesDetailSeasonsEpisodesAndPlay() {
        val ep = runBlocking { Repo.showDetail("301") }.seasons.getValue(2).first()
        val url = Repo.episodeUrl(ep.id, ep.ext)
        Repo.savePosition(url, 754_000L, 2_700_000L)
        rule.setContent { KijkdoosTheme { ShowDetailScreen("301", {}) { u, t -> played = u to t } } }
        shown("Flikken Maastricht ($year)")
        rule.onNodeWithText("2 seizoenen").assertExists()
        val list = rule.onAllNodes(hasScrollToKeyAction()).onFirst()
        list.performScrollToKey("seasons")
        rule.onNodeWithText("S2").performClick()
        list.performScrollToKey(ep.id)
        rule.onNodeWithText("00:45:00  ·  bezig: 12:34").assertExists()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(754_000f / 2_700_000, 0f..1f))).assertExists()
        rule.onNodeWithText("1. ${episodeName(ep)}").performClick()
        assertEquals(url to "Flikken Maastricht ($year) – S02E01 · ${episodeName(ep)}", played)
        assertEquals("S:301" to url, Repo.nowPlaying?.let { it.key to it.url })
    }
}
