/*
 * Drives the whole app through its Compose UI under Robolectric, against one provider process that
 * all tests of the class share. Each test calls launch, which resets Repo's session, signs jan in
 * if asked, waits for his connection to be free and starts MainActivity from its launcher intent;
 * close, after each test, ends that activity and empties the decoder cache. All waiting goes
 * through await, which on each poll sleeps, runs the main looper and moves the Compose clock
 * before it checks its condition. shown, click, served and back are built on await. served reads
 * the provider's request log from a given index, so a test takes provider.log.size just before the
 * action that should cause the request.
 */
package nl.lorreria.kijkdoos

import android.content.Context
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.core.view.children
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Session
import nl.lorreria.kijkdoos.ui.clockTime
import nl.lorreria.kijkdoos.ui.episodeName
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * What a user does, with the app started from its launcher intent (KijkdoosApp, MainActivity,
 * App), against the provider stand-in, whose account jan has one connection.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        private lateinit var provider: StandIn
        /**
         * One provider process serves every test of the class, so its log keeps growing across
         * tests; this is why served only looks past an index recorded in the test itself.
         */
        @BeforeClass @JvmStatic fun start() { provider = StandIn("stubs/xtream/server.py") }
        @AfterClass @JvmStatic fun stop() = provider.close()
    }

    /**
     * An empty rule holds no content of its own, so its nodes exist only after launch has started
     * the activity.
     */
    @get:Rule val rule = createEmptyComposeRule() // v2: the player is touched on this thread
    private val ctx: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Stays null until launch; the safe call in close lets a test that failed before launching
     * still tear down.
     */
    private var app: ActivityScenario<MainActivity>? = null

    @After fun close() {
        app?.close()
        MediaCodecUtil.clearDecoderInfoCache() // no later test finds a decoder that one test added
    }

    /** Starts the app from its launcher intent, with jan's session stored (and his connection free) or none. */
    private fun launch(signedIn: Boolean = true) {
        runBlocking {
            // Logging out first clears a session left by an earlier test, so signedIn = false
            // really starts without one.
            Repo.logout()
            if (signedIn) Repo.login(provider.url, "jan", "geheim")
            // The provider still counts a stream for a while after it ends, so the previous test's
            // playback can hold jan's single connection; polling here keeps a busy-connection
            // dialog out of the new test. With signedIn false the short-circuit ends the loop at
            // once.
            while (signedIn && Repo.account().allConnectionsBusy) Thread.sleep(500)
        }
        Repo.init(ctx) // as KijkdoosApp reads it at the start
        // The !! fails the test if the package has no launcher activity; the scenario is kept so
        // close can end it.
        app = ActivityScenario.launch(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)
    }

    /**
     * Runs the UI, the main looper (the player) and the clocks until [done]. The system clock goes no
     * faster than the stand-in's, which counts a stream for 3 s after it ends.
     */
    private fun await(done: () -> Boolean) = rule.waitUntil(30_000) {
        // A real sleep lets the provider process and the network threads advance, since the two
        // clocks below are virtual.
        Thread.sleep(50)
        // Robolectric's main looper does not run on its own; idling it delivers the player's
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Each poll sleeps at least 50 ms of real time while the Compose clock gains 200 ms, so
        // animations and delayed effects run about four times faster than wall time.
        rule.mainClock.advanceTimeBy(200)
        rule.waitForIdle()
        // The condition is checked last, so a state reached by this poll's work is seen in the
        // same poll.
        done()
    }
    /**
     * fetchSemanticsNodes gives an empty list rather than throwing when nothing matches, so the
     * wait simply polls again.
     */
    private fun shown(m: SemanticsMatcher) = await { rule.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
    private fun shown(text: String) = shown(hasText(text, substring = true))
    /**
     * onNodeWithText throws when more than one node matches, so click needs exactly one node that
     * holds the text.
     */
    private fun click(text: String) = shown(text).also { rule.onNodeWithText(text, substring = true).performClick() }
    /**
     * Matches the request line as the provider logs it, with status 200, and only in entries after
     * index from; an earlier 200 for the same path does not count.
     */
    private fun served(path: String, from: Int) = await { provider.log.drop(from).any { "GET $path HTTP/1.1\" 200" in it } }

    /** The back arrow of the screen on top, once the one before has gone. */
    private fun back() {
        // During a screen transition both screens' back arrows can exist, and the single-node
        // lookup below would then fail on two matches.
        await { rule.onAllNodes(hasContentDescription("Terug")).fetchSemanticsNodes().size == 1 }
        rule.onNodeWithContentDescription("Terug").performClick()
    }

    /** Home's tab for [type], then [category] from its list of categories. */
    private fun openCategory(type: ContentType, category: String) {
        click(type.label)
        // runCatching turns a failed scroll, such as a list that has not loaded yet, into another
        // poll instead of a test failure.
        await { runCatching { rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(category)) }.isSuccess }
        // Once the scroll has succeeded the category is composed, so an exact text match finds it.
        rule.onNodeWithText(category).performClick()
    }

    @Test fun startsOnSignInWithoutSessionAndOnHomeWithOne() {
        launch(signedIn = false)
        shown("Gebruikersnaam")
        // Closed by hand because launch replaces app, and close in @After would then only end the
        // second activity.
        app!!.close()
        launch()
        shown("Account")
        rule.onNodeWithText("Inloggen").assertDoesNotExist()
    }

    @Test fun signInReachesHome() {
        launch(signedIn = false)
        // Without a scheme and with a trailing slash, as normalizeServer takes it.
        rule.onNodeWithText("Server").performTextInput(provider.url.removePrefix("http://") + "/")
        rule.onNodeWithText("Gebruikersnaam").performTextInput("jan")
        // A wrong password comes first, to check the error text and that the form can be tried
        // again without retyping the other fields.
        rule.onNodeWithText("Wachtwoord").performTextInput("fout")
        click("Inloggen")
        shown("Gebruikersnaam of wachtwoord onjuist")
        // Replacement rather than input, so the wrong password is not kept in front of the right
        // one.
        rule.onNodeWithText("Wachtwoord").performTextReplacement("geheim")
        click("Inloggen")
        shown("Account")
        // The stored server equals provider.url, although it was typed without the scheme and with
        // a trailing slash.
        assertEquals(Session(provider.url, "jan", "geheim"), Repo.session)
    }

    @Test fun aFilmFromACategoryShowsItsTrailerAndPlays() {
        launch()
        openCategory(ContentType.MOVIES, "NL| FILMS")
        click("De Storm")
        shown("Een dorp aan de kust in 1953.")
        // onNodeWithText matches whole texts here, so each of these must be a node's complete
        // text.
        listOf("★ 7.4", "01:52:00", "Ben Sombogaart", "The Storm").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Trailer bekijken").performScrollTo().performClick()
        // Robolectric records started activities instead of running them; the trailer key from the
        // catalogue ends up in a YouTube watch URL.
        app!!.onActivity { assertEquals("https://www.youtube.com/watch?v=kijkdoos-01", shadowOf(it).nextStartedActivity.dataString) }
        rule.onNodeWithText("Afspelen").performScrollTo()
        // The log size is taken right before the click, so served only accepts requests that the
        // click caused.
        val from = provider.log.size
        click("Afspelen")
        served("/movie/jan/geheim/201.ts", from)
        // The key is "M:" plus the film's id, as DataRulesTest also checks.
        assertEquals("M:201", Repo.nowPlaying?.key)
    }

    @Test fun aFilmsSecondAudioLanguageCanBeChosen() {
        // The device decodes MPEG audio (into silence), as a TV does.
        val mp3 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MimeTypes.AUDIO_MPEG) }
        // Robolectric lists no codecs by default; registering an MPEG audio decoder lets the
        // player select audio tracks in that format.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build())
        // Each input buffer of up to 4096 bytes comes out as 2304 zero bytes.
        ShadowMediaCodec.addDecoder("mp3", ShadowMediaCodec.CodecConfig(4096, 2304) { _, out -> out.put(ByteArray(2304)) })
        MediaCodecUtil.clearDecoderInfoCache() // the player keeps what it found before, without it
        launch()
        openCategory(ContentType.MOVIES, "NL| FILMS")
        click("Zwartboek")
        click("Afspelen")
        shown(hasContentDescription("Audio en ondertitels"))
        rule.onNodeWithContentDescription("Audio en ondertitels").performClick()
        click("Nederlands") // each language is its own track group: the later choice must win
        click("Duits")
        // Reads the selection from the player itself, so the test passes only once playback has
        // actually switched to German.
        await { audioLanguage() == "de" }
    }

    /** The language of the audio track that the player has selected, from its current tracks. */
    private fun audioLanguage(): String? {
        var language: String? = null
        // onActivity runs the block on the main thread and returns afterwards, so language is set
        // before it is returned.
        app!!.onActivity { activity ->
            fun find(view: View): PlayerView? = view as? PlayerView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
            // The !! fails the test when no PlayerView or player is attached; the result is null
            // when no audio group is selected.
            language = find(activity.window.decorView)!!.player!!.currentTracks.groups
                .firstOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }?.getTrackFormat(0)?.language
        }
        return language
    }

    @Test fun aSeriesEpisodePlays() {
        launch()
        // Taken from Repo directly, so the test knows the episode's id and extension.
        val ep = runBlocking { Repo.showDetail("301") }.seasons.getValue(2).first()
        // Saved before the UI opens so the row shows progress: 754000 ms reads as 12:34, 2700000
        // ms as 00:45:00, and the bar stands at 754000 / 2700000, about 0.279.
        Repo.savePosition(Repo.episodeUrl(ep.id, ep.ext), 754_000L, 2_700_000L)
        openCategory(ContentType.SERIES, "NL| SERIES")
        click("Flikken Maastricht")
        shown("2 seizoenen")
        // The list's items are keyed, so scrolling by the key "seasons" and by the episode id
        // brings those rows into view.
        val list = rule.onAllNodes(hasScrollToKeyAction()).onFirst()
        list.performScrollToKey("seasons")
        click("S2")
        list.performScrollToKey(ep.id)
        rule.onNodeWithText("00:45:00  ·  bezig: 12:34").assertExists()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(754_000f / 2_700_000, 0f..1f))).assertExists()
        val from = provider.log.size
        click("1. ${episodeName(ep)}")
        shown("Flikken Maastricht (${LocalDate.now().year}) – S02E01 · ${episodeName(ep)}") // the player's banner
        served("/series/jan/geheim/${ep.id}.${ep.ext}", from)
        // The key belongs to the show rather than the episode; DataRulesTest shows two episodes
        // sharing it.
        assertEquals("S:301", Repo.nowPlaying?.key)
    }

    @Test fun aLiveChannelPlaysAndZaps() {
        launch()
        openCategory(ContentType.LIVE, "NL| ALGEMEEN")
        var from = provider.log.size
        click("NL: NPO 1")
        served("/live/jan/geheim/101.m3u8", from)
        from = provider.log.size
        // The player's next-channel button; it should request channel 102 after 101.
        rule.onNodeWithContentDescription("Volgende zender").performClick()
        shown("NL: NPO 2") // the zap banner
        served("/live/jan/geheim/102.m3u8", from)
    }

    @Test fun theGuidePlaysACatchUp() {
        launch()
        openCategory(ContentType.LIVE, "NL| ALGEMEEN")
        shown("NL: NPO 1")
        // The long press is what leads to the channel's guide in this test.
        rule.onNodeWithText("NL: NPO 1").performTouchInput { longClick() }
        // Yesterday's first programme, from NPO 1's archive twin (111).
        val zone = ZoneId.of("Europe/Amsterdam")
        val yesterday = LocalDate.now(zone).minusDays(1)
        val (archive, past) = runBlocking {
            val twin = Repo.tiles(ContentType.LIVE, "11").first()
            // Takes the first archived programme that ends after yesterday's midnight in that
            // zone, which is the first one running into yesterday.
            twin to Repo.fullEpg(twin.id).entries.first { it.end > yesterday.atStartOfDay(zone).toEpochSecond() }
        }
        val day = yesterday.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale("nl")))
        shown(day)
        rule.onNodeWithText(day).performScrollTo().performClick()
        // Start time, title and click action together pick one row, since a time or a title alone
        // can repeat.
        val row = hasText(clockTime(past.start)) and hasText(past.title) and hasClickAction()
        await { runCatching { rule.onNode(hasScrollToIndexAction()).performScrollToNode(row) }.isSuccess }
        val from = provider.log.size
        rule.onNode(row).performClick()
        // The log lines carry only the path, so the provider's base URL is removed from the
        // catch-up URL.
        served(Repo.catchupUrl(archive, past).removePrefix(provider.url), from)
    }

    @Test fun favouritesToggledShowInTheFavouritesTab() {
        launch()
        openCategory(ContentType.MOVIES, "NL| FILMS")
        shown("Zwartboek")
        // A long press on the tile adds the film to favourites without opening it.
        rule.onNodeWithText("Zwartboek", substring = true).performTouchInput { longClick() }
        click("Het Verlangen")
        shown("Toevoegen aan favorieten")
        rule.onNodeWithText("Toevoegen aan favorieten").performScrollTo().performClick()
        shown("In favorieten (tik om te verwijderen)")
        // Two steps back, from the film's detail screen to the category list and then to home.
        back()
        back()
        click("Favorieten")
        shown("Zwartboek")
        shown("Het Verlangen")
    }

    @Test fun theAccountShowsItsDetailsAndLogsOut() {
        launch()
        click("Account")
        shown("Status: Active")
        // The account data puts the expiry 180 days from today; it is shown with the full Dutch
        // month name.
        val expiry = LocalDate.now().plusDays(180).format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("nl", "NL")))
        rule.onNodeWithText("Geldig tot: $expiry").assertExists()
        // Zero connections in use, because launch waited until jan's connection was free.
        rule.onNodeWithText("Verbindingen in gebruik: 0 van 1").assertExists()
        click("Uitloggen")
        shown("Inloggen")
        assertNull(Repo.session)
    }

    @Test fun playWithAllConnectionsBusyWaitsThenAsks() {
        launch()
        openCategory(ContentType.MOVIES, "NL| FILMS")
        click("Het Verlangen")
        shown("Afspelen")
        // Another device holds jan's one connection.
        val elsewhere = URL("${provider.url}/live/jan/geheim/131.ts").openStream().apply { read() }
        click("Afspelen")
        shown("Even wachten…")
        shown("Er speelt al een stream")
        rule.onNodeWithText("Je abonnement staat 1 gelijktijdige verbinding(en) toe en er is er 1", substring = true).assertExists()
        // Closed before the retry, so "Toch proberen" can get the connection back.
        elsewhere.close()
        val from = provider.log.size
        rule.onNodeWithText("Toch proberen").performClick()
        served("/movie/jan/geheim/202.ts", from)
        // This button appears only once playback has started.
        shown(hasContentDescription("Stream-info"))
    }
}
