/*
 * Tests the player's helper logic with hand-built media3 values: hasTrackChoice, and
 * TrackPickerDialog's effect on a real ExoPlayer's track selection; StreamStats rows from a proxy
 * ExoPlayer plus analytics callbacks; and the Dutch texts built by describePlaybackFailure,
 * httpStatusOf and describeDlnaFailure. Small builders make formats, track groups with chosen
 * support and selection, HTTP status errors and DLNA devices. causes compares only the bulleted
 * cause lines of a failure text, each cut to the expected prefix. Only the dialog test renders
 * Compose; the other tests call the functions directly.
 */
package nl.lorreria.kijkdoos.ui

import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.test.core.app.ApplicationProvider
import java.io.IOException
import java.lang.reflect.Proxy
import nl.lorreria.kijkdoos.cast.dlna.CastProblem
import nl.lorreria.kijkdoos.cast.dlna.DlnaDevice
import nl.lorreria.kijkdoos.cast.dlna.DlnaException.Kind
import nl.lorreria.kijkdoos.cast.dlna.DlnaService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the player's parts: track choice, stream-info rows and the failure texts. */
@RunWith(RobolectricTestRunner::class)
class PlayerPartsTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Builds a Format holding only the sample MIME type, language, label and channel count. The
     * default -1 is media3's Format.NO_VALUE, so the channel count stays unset.
     */
    private fun fm(mime: String, lang: String? = null, label: String? = null, channels: Int = -1) =
        Format.Builder().setSampleMimeType(mime).setLanguage(lang).setLabel(label).setChannelCount(channels).build()
    /**
     * Wraps the formats in a non-adaptive Tracks.Group. With supported false, only the first track
     * is handled and the rest are unsupported. selected marks one track as chosen, and -1 marks
     * none.
     */
    private fun group(vararg f: Format, supported: Boolean = true, selected: Int = -1) = Tracks.Group(
        TrackGroup(*f), false, IntArray(f.size) { if (supported || it == 0) C.FORMAT_HANDLED else C.FORMAT_UNSUPPORTED_TYPE },
        BooleanArray(f.size) { it == selected })
    private fun tracks(vararg g: Tracks.Group) = Tracks(g.toList())

    @Test fun trackChoiceAndSelection() {
        val nl = fm(MimeTypes.AUDIO_AAC, "nl", channels = 2)
        // One audio group with one track offers no choice, while a second group of any type does.
        assertFalse(hasTrackChoice(tracks(group(nl))))
        assertTrue(hasTrackChoice(tracks(group(nl), group(nl))))
        assertTrue(hasTrackChoice(tracks(group(nl), group(fm(MimeTypes.TEXT_VTT, "nl")))))

        val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
        val subs = group(fm(MimeTypes.TEXT_VTT, "nl", "SDH"))
        // The AAC track is selected, and the AC-3 track is marked unsupported.
        val all = tracks(group(nl, fm(MimeTypes.AUDIO_AC3, "en", channels = 6), supported = false, selected = 0), subs)
        rule.setContent { TrackPickerDialog(player, all) {} }
        rule.onNodeWithText("Nederlands · AAC · stereo").assertExists()
        // Labels join language, codec and channel layout, and 6 channels are named 5.1. An
        // unsupported track is listed but disabled.
        rule.onNodeWithText("Engels · Dolby Digital (AC-3) · 5.1 (niet ondersteund)").assertIsNotEnabled()
        rule.onNodeWithText("Uit").performClick()
        // Uit disables the whole text track type in the player's selection parameters.
        assertTrue(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes)
        // A subtitle pick overrides that group and turns subtitles back on.
        rule.onNodeWithText("Nederlands · SDH").performClick()
        val params = player.trackSelectionParameters
        assertFalse(C.TRACK_TYPE_TEXT in params.disabledTrackTypes)
        // The subtitle pick pins track index 0 of that group as an override.
        assertEquals(listOf(0), params.overrides[subs.mediaTrackGroup]?.trackIndices)
        player.release()
    }

    /** An ExoPlayer that reports these formats, tracks and times. */
    private fun player(video: Format?, audio: Format?, tracks: Tracks) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(ExoPlayer::class.java),
    ) { _, m, _ ->
        when (m.name) {
            "getVideoFormat" -> video; "getAudioFormat" -> audio; "getCurrentTracks" -> tracks
            "getTotalBufferedDuration" -> 12_340L; "getDuration" -> 3_725_000L; "getCurrentPosition" -> 65_000L
            else -> error(m.name)
        }
    } as ExoPlayer

    @Test fun streamInfoRows() {
        val stats = StreamStats(ApplicationProvider.getApplicationContext())
        // The proxy player answers only getVideoFormat, getAudioFormat, getCurrentTracks and three
        // time getters, and throws with the method name for anything else, so rows may call no
        // other player method. With no formats, no tracks and live true, Positie and Decoder are
        // absent (null) and Frames gedropt is 0.
        val live = stats.rows(player(null, null, Tracks.EMPTY), live = true).toMap()
        assertEquals(listOf("Live (HLS) · onbekend", "nog geen beeld geladen", null, null, "0", "geen"),
            listOf("Bron", "Video", "Positie", "Decoder", "Frames gedropt", "Audiosporen").map(live::get))

        // An event time built from empty timelines and zero times, which is enough to call the
        // listener methods.
        val at = EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)
        stats.onVideoDecoderInitialized(at, "c2.android.avc.decoder", 0, 0)
        stats.onDroppedVideoFrames(at, 3, 0)
        // Dropped frames add up across callbacks: 3 + 5 shows as 8.
        stats.onDroppedVideoFrames(at, 5, 0)
        val video = Format.Builder().setContainerMimeType(MimeTypes.VIDEO_MP4).setSampleMimeType(MimeTypes.VIDEO_H264)
            .setCodecs("avc1.640028").setWidth(1920).setHeight(1080).setFrameRate(25f).setAverageBitrate(5_432_100).build()
        val audio = Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setChannelCount(2).setSampleRate(44_100)
            .setPeakBitrate(128_000).build()
        val en = fm(MimeTypes.AUDIO_AAC, "en")
        // Audio tracks are counted over all audio groups, one nl plus two en, which gives 3. The
        // language list names each language once.
        val rows = stats.rows(player(video, audio, tracks(group(fm(MimeTypes.AUDIO_AAC, "nl")), group(en, en))), live = false)
        // 5,432,100 bit/s shows as 5,43 Mbit/s and 12,340 ms buffered as 12,3 s. Position 65,000
        // ms of 3,725,000 ms shows as 1:05 / 1:02:05, with decimal commas throughout.
        assertEquals(listOf(
            "Bron" to "MP4", "Resolutie" to "1920×1080 @ 25 fps", "Videocodec" to "H.264 (AVC) (avc1.640028)",
            "Videobitrate" to "5,43 Mbit/s", "Audio" to "AAC · stereo · 44,1 kHz", "Audiobitrate" to "128 kbit/s",
            "Buffer" to "12,3 s vooruit", "Positie" to "1:05 / 1:02:05", "Decoder" to "c2.android.avc.decoder (software)",
            "Frames gedropt" to "8", "Audiosporen" to "3 (nl, en)", "Ondertitels" to "geen",
        ), rows.filter { it.first != "Doorvoer (schatting)" })
        // DTS-HD is named plain DTS, 8 channels become 7.1, and 4 channels are named by their
        // count.
        assertEquals(listOf("DTS", "7.1", "4 kanalen"), listOf(codecName(MimeTypes.AUDIO_DTS_HD), audioChannelsName(8), audioChannelsName(4)))
    }

    /**
     * An HTTP status error with no message, empty headers and an empty body, on a .invalid host.
     */
    private fun http(code: Int) =
        InvalidResponseCodeException(code, null, null, emptyMap(), DataSpec(Uri.parse("http://tv.invalid/x")), ByteArray(0))
    /** The causes listed, each cut to the length of the expected start. */
    private fun causes(text: String, vararg starts: String) = assertEquals(starts.toList(),
        text.lines().filter { it.startsWith("• ") }.mapIndexed { i, l -> l.drop(2).take(starts.getOrNull(i)?.length ?: 99) })

    @Test fun playbackFailureTexts() {
        val forbidden = PlaybackException("Response code: 403", http(403), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
        // A local failure prints a heading, then the error code name with its number 2004 and the
        // HTTP status, then the exception's message.
        val local = describePlaybackFailure(forbidden, false, "http://tv.invalid/movie/1.mp4", null, null)
        assertEquals(listOf("Afspelen mislukt", "Technisch: ERROR_CODE_IO_BAD_HTTP_STATUS · code 2004 · HTTP 403",
            "Melding: Response code: 403"), local.lines().take(3))
        causes(local, "De server weigerde de toegang (HTTP 403).")

        // Five causes at most, in the order they were found; the caller's detail beats the message.
        val busy = PlaybackException("busy", IOException(http(509)), PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)
        // The 509 sits one cause deeper, inside an IOException, and is still found. cast true
        // changes the heading, and the detail geweigerd replaces the message busy. The upper-case
        // .MKV followed by a query string still yields the mkv hint, and H.265 video and DTS audio
        // add their own hints.
        val cast = describePlaybackFailure(busy, true, "http://tv.invalid/movie/2.MKV?t=1", MimeTypes.VIDEO_H265, MimeTypes.AUDIO_DTS, "geweigerd")
        assertTrue(cast.startsWith("Casten mislukt\n") && "\nMelding: geweigerd\n" in cast && "busy" !in cast)
        causes(cast, "De server meldt te veel verbindingen of verkeer (HTTP 509)",
            "Je abonnement staat 1", "Dit is een mkv-bestand",
            "Het geluid is DTS", "Het beeld is H.265/HEVC")

        // A timeout with no message and no cause yields the connection cause.
        val timeout = PlaybackException(null, null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT)
        causes(describePlaybackFailure(timeout, false, "u", null, null), "Geen (stabiele) verbinding met de server.")
        // With no exception at all, the technical line is empty and only the retry hint is listed.
        val none = describePlaybackFailure(null, false, "u", null, null)
        assertEquals(listOf("Afspelen mislukt", "", "Mogelijke oorzaken:"), none.lines().take(3))
        causes(none, "Probeer het opnieuw.")
        // httpStatusOf looks through the cause chain: a wrapped 404 is found, and a plain
        // IOException gives null.
        assertEquals(404, httpStatusOf(IOException(http(404))))
        assertNull(httpStatusOf(IOException()))
    }

    /**
     * A DLNA device with the given friendly name and manufacturer, model UE55 and one service. The
     * other fields are fixed.
     */
    private fun tv(friendly: String, maker: String) =
        DlnaDevice("uuid:1", friendly, maker, "UE55", "", "http://tv.invalid/d.xml", DlnaService("t", "i", "/c", null, null), null, null)

    @Test fun dlnaFailureTexts() {
        // HTTP 403 to a Samsung TV: the heading drops the [TV] prefix, the technical line names
        // manufacturer and model, and the first cause is specific to Samsung TVs.
        val samsung = describeDlnaFailure(tv("[TV] Samsung 7 Series", "Samsung Electronics"),
            CastProblem("Toegang geweigerd", Kind.Http, 403), "http://tv.invalid/movie/a/b/5.mp4", false, null, null)
        assertEquals(listOf("Casten mislukt naar Samsung 7 Series", "Toegang geweigerd",
            "Technisch: DLNA naar Samsung Electronics UE55 · HTTP 403"), samsung.lines().take(3))
        causes(samsung, "Een Samsung-tv vraagt", "Probeer dezelfde titel")

        // A format fault lists the format hints; live HLS goes out as .ts, so no HLS hint.
        val lg = describeDlnaFailure(tv("Woonkamer", "LG Electronics"), CastProblem("Formaat", Kind.Fault, 714),
            "https://tv.invalid/live/a/b/101.m3u8", true, "video/hevc", null)
        // A UPnP fault 714 to an LG TV on an https live .m3u8 link: the heading puts LG before the
        // friendly name, and the causes cover https, H.265 and how the TV fetches the stream, with
        // no HLS hint.
        assertTrue("Casten mislukt naar LG · Woonkamer" in lg && "· UPnP-fout 714" in lg)
        causes(lg, "De link gebruikt https", "Het beeld is H.265", "De tv haalt de stream",
            "Probeer dezelfde titel")
    }
}
