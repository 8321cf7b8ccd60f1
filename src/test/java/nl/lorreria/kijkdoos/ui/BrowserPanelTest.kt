/*
 * Signs in to the StandIn provider from stubs/xtream/server.py and takes the live tiles of
 * category "10" as the zap list. It renders BrowserPanel with "102" as the current channel, a pick
 * callback that records the tile and its list, and no-op callbacks for the rest. The test then
 * checks the on-air line, a pick from the zap list, a favourite toggle, and a pick inside a
 * category opened from "Categorieën".
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.nowAndNext
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's browse panel against the provider stand-in, signed in as jan. */
@RunWith(RobolectricTestRunner::class)
class BrowserPanelTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    @get:Rule val rule = createComposeRule()

    /**
     * Polls for up to 10 s until some node carries exactly this text. It is needed wherever text
     * only appears after a network load.
     */
    private fun await(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun zapListCategoriesPickAndFavourite() {
        val zap = runBlocking {
            Repo.init(ApplicationProvider.getApplicationContext())
            Repo.logout()
            Repo.login(provider.url, "jan", "geheim")
            Repo.tiles(ContentType.LIVE, "10")
        }
        // The current millis are divided by 1000 because nowAndNext takes epoch seconds. first is
        // the programme on air on channel 101, and !! fails the test when the guide has none.
        val onAir = runBlocking { Repo.epg("101") }.nowAndNext(System.currentTimeMillis() / 1000).first!!
        var picked: Pair<Tile, List<Tile>>? = null
        rule.setContent { BrowserPanel(zap, "102", { t, list -> picked = t to list }, {}, { _, _ -> }) }

        // The zap list ("Deze lijst") comes first: names without quality, the programme on air.
        await("${clockTime(onAir.start)}  ${onAir.title}")
        rule.onNodeWithText("NL: NPO 2").performClick()
        // NL: NPO 2 is the second zap tile, and the pick hands over the whole zap list, not only
        // that channel.
        assertEquals(zap[1] to zap, picked)
        // The first add-to-favourites button belongs to channel 101. After the click, exactly one
        // remove button must exist.
        rule.onAllNodesWithContentDescription("Aan favorieten toevoegen")[0].performClick()
        assertTrue(Repo.isFavorite(ContentType.LIVE, "101"))
        rule.onAllNodesWithContentDescription("Uit favorieten halen").assertCountEquals(1)

        // A category's channels load on open; a pick hands over that category's list.
        rule.onNodeWithText("Categorieën").performClick()
        await("BE| VLAAMS")
        rule.onNodeWithText("BE| VLAAMS").performClick()
        await("BE: VRT 1")
        rule.onNodeWithText("BE: VRT 1").performClick()
        // Inside category BE| VLAAMS, the list handed to the pick callback holds only channel 131.
        assertEquals(listOf("131"), picked!!.second.map { it.id })
        assertEquals("131", picked!!.first.id)
    }
}
