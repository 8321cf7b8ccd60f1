/*
 * Exercises Repo against a provider process that the whole class shares, reading the catalogue it
 * serves. Before each test, signIn initialises Repo from the app context, logs out and logs jan
 * in, so every test starts from the same session. Several tests call Repo.init again to check that
 * what was stored reloads.
 */
package nl.lorreria.kijkdoos.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.StandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Repo as the app uses it, signed in to the provider stand-in (stubs/xtream, catalogue.json). */
@RunWith(RobolectricTestRunner::class)
class RepoStandInTest {
    companion object {
        private lateinit var provider: StandIn
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    private val ctx: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun signIn() = runBlocking<Unit> {
        Repo.init(ctx)
        Repo.logout()
        Repo.login(provider.url, "jan", "geheim")
    }

    /**
     * runCatching sits outside runBlocking so it catches the exception login throws; the result is
     * null when login succeeds.
     */
    private fun loginError(user: String, pass: String) =
        runCatching { runBlocking { Repo.login(provider.url, user, pass) } }.exceptionOrNull()?.message

    @Test fun signInErrorsAndStoredSession() = runBlocking {
        assertEquals("Vul gebruikersnaam en wachtwoord in", loginError(" ", "geheim"))
        assertEquals("Gebruikersnaam of wachtwoord onjuist", loginError("jan", "fout"))
        // piet's account exists but is not active, and the provider's status appears in the
        // message.
        assertEquals("Het abonnement is niet actief (status: Expired)", loginError("piet", "verlopen"))
        // The failed attempts leave jan signed in; the password is kept only encrypted.
        val prefs = ctx.getSharedPreferences("kijkdoos", Context.MODE_PRIVATE)
        assertNull(prefs.getString("pass", null))
        assertNotEquals("geheim", prefs.getString("pass_enc", null))
        // Initialising again reads the stored session back, so the password must decrypt to the
        // original.
        Repo.init(ctx)
        assertEquals(Session(provider.url, "jan", "geheim"), Repo.session)
        val account = Repo.account()
        assertEquals("Active", account.status)
        assertEquals(1, account.maxConnections)
        assertEquals("Europe/Amsterdam", Repo.serverZone.id)
    }

    @Test fun categoriesTilesAndLiveLists() = runBlocking {
        assertEquals(listOf("NL| FILMS", "EN| MOVIES 4K", "EN| CAM RELEASES", "DE| FILME", "XXX| ADULT 4K", "NL| VIDEOLAND"),
            Repo.categories(ContentType.MOVIES).map { it.name })
        assertEquals(listOf("201", "202", "203"), Repo.tiles(ContentType.MOVIES, "20").map { it.id })
        val archive = Repo.tiles(ContentType.LIVE, "11")
        // Category 11 holds two channels with archive days and EPG ids.
        assertEquals(listOf(7 to "npo1.nl", 3 to "rtl4.nl"), archive.map { it.archiveDays to it.epgId })
        val npo1 = Repo.tiles(ContentType.LIVE, "10").first()
        // NPO 1 in category 10 is linked to its archive twin, channel 111.
        assertEquals("111", Repo.archiveChannelFor(npo1)?.id)
        assertEquals(setOf("104", "121", "122"), Repo.uhdChannels().map { it.id }.toSet())
        // The group for 8K channels comes before the one for 4K channels.
        assertEquals(listOf("8K-zenders", "4K-zenders"), Repo.tileGroups(ContentType.LIVE, Repo.UHD_CATEGORY).map { it.title })
    }

    @Test fun newestAndUhdTitles() = runBlocking {
        // Forced, as on a metered network (Robolectric's default) only a cached list is shown.
        // CAM, adult, German and old titles stay out; UHD titles of adult categories too.
        assertEquals(listOf("201", "211", "212", "202"), Repo.newest(ContentType.MOVIES, force = true).map { it.id })
        val groups = Repo.uhdTitles(ContentType.MOVIES)
        assertEquals(listOf("Engels" to listOf("211", "212")), groups.map { g -> g.title to g.tiles.map { it.id } })
    }

    @Test fun filmAndSeriesDetail() = runBlocking {
        val film = Repo.movieDetail("201")
        assertEquals("The Storm" to "kijkdoos-01", film.originalName to film.trailer)
        assertEquals("${provider.url}/movie/jan/geheim/201.ts", Repo.movieUrl(film.id, film.ext))
        val show = Repo.showDetail("301")
        // Season 1 has three episodes and season 2 has two.
        assertEquals(mapOf(1 to 3, 2 to 2), show.seasons.mapValues { it.value.size })
        val ep = show.seasons.getValue(2).first()
        assertEquals("${provider.url}/series/jan/geheim/${ep.id}.${ep.ext}", Repo.episodeUrl(ep.id, ep.ext))
    }

    @Test fun favouritesAndContinueWatchingSurviveInit() = runBlocking {
        val film = Repo.movieDetail("202")
        // The second tile of category 20 is film 202, as the order above shows; true means it was
        // added.
        assertTrue(Repo.toggleFavorite(ContentType.MOVIES, Repo.tiles(ContentType.MOVIES, "20")[1]))
        val url = Repo.movieUrl(film.id, film.ext)
        // nowPlaying is set before savePosition, and the entry continueWatching then lists is this
        // one.
        Repo.nowPlaying = WatchEntry.forMovie(film, url)
        Repo.savePosition(url, 60_000L, 5_700_000L)
        // Initialising again shows that favourites and the position were read back from storage.
        Repo.init(ctx)
        assertTrue(Repo.isFavorite(ContentType.MOVIES, "202"))
        assertEquals(listOf(Triple("M:202", url, 60_000L)), Repo.continueWatching.map { Triple(it.key, it.url, it.position) })
        assertEquals(60_000L, Repo.savedPosition(url))
        // Past 95 % the title counts as watched and leaves the list.
        Repo.nowPlaying = Repo.continueWatching.first()
        // 5500000 of 5700000 ms is about 96.5 %, past the 95 % mark.
        Repo.savePosition(url, 5_500_000L, 5_700_000L)
        assertTrue(Repo.continueWatching.isEmpty())
        // A new Tile carrying only the same id removes the favourite, so false means it was
        // removed.
        assertFalse(Repo.toggleFavorite(ContentType.MOVIES, Tile("202", "Het Verlangen", null, null)))
    }

    @Test fun epgAndCatchUp() = runBlocking {
        val now = System.currentTimeMillis() / 1000
        assertTrue(Repo.epg("101").nowAndNext(now).first!!.let { it.start <= now && now < it.end })
        val channel = Repo.tiles(ContentType.LIVE, "11").first()
        // The last programme that has an archive.
        val past = Repo.fullEpg(channel.id).entries.last { it.hasArchive }
        assertTrue(past.end <= now)
        val url = Repo.catchupUrl(channel, past)
        val minutes = (past.end - past.start) / 60
        assertTrue(url, url.startsWith("${provider.url}/timeshift/jan/geheim/$minutes/") && url.endsWith("/111.ts"))
        // The window is read back from the URL: the end in milliseconds and the length, for
        // example 1800000 ms for a 30-minute programme.
        assertEquals(past.end * 1000 to minutes * 60_000, Repo.catchupWindow(url))
    }
}
