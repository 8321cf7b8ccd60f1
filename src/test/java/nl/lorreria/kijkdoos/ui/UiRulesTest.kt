package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Episode
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the screens rest on: cleaned titles and names, episode names, play times, image sizes. */
class UiRulesTest {

    @Test fun titlesAndNames() {
        assertEquals(listOf("Film", "[Extended] Film", "A B", "Film [NL]", "[NL]"),
            listOf(" [NL] Film", "[Extended] Film", "A [+]B", "Film [NL]", "[NL]").map(::cleanTitle))
        // A quality before a bar goes only when it is one (and the bar not first); badges go only at the end.
        assertEquals(listOf("Film", "NL|Film", "Natuur", "RTL 4", "Film HDR", "4K Film", "ᴴᴰ"),
            listOf("4K|Film HD", "NL|Film", "Natuur 8K uhd", "RTL 4 ᴴᴰ", "Film HDR", "4K Film", "ᴴᴰ").map(::withoutQuality))
    }

    @Test fun episodeNamesAndPlayTimes() {
        fun ep(title: String) = Episode("1", 1, 12, title, "mkv", null, null, null)
        assertEquals(listOf("Pilot", "Pilot", "Aflevering 12", "Aflevering 12", "S01E12 extra"),
            listOf("S01E12 - Pilot", "Pilot", "s01e12", "S01E12 - ", "S01E12 extra").map { episodeName(ep(it)) })
        assertEquals(listOf(754_000L, 3_725_000L, 135_000L, 754_000L, null, null, null, null),
            listOf("12:34", "1:02:05", "1:75", " 12:34 ", "90", "1:2:3:4", "1: 2", "").map(::parseClock))
        assertEquals(listOf("1:02:05", "12:34", "0:09"), listOf(3_725_999L, 754_000L, 9_999L).map(::formatTime))
    }

    @Test fun imageSizesOnlyForTmdb() {
        val tmdb = "https://image.tmdb.org/t/p/original/x.jpg"
        assertEquals(listOf("w1280", "w342", "w185", "w500").map { "https://image.tmdb.org/t/p/$it/x.jpg" },
            listOf(ImageSizesKt.backdropLarge(tmdb), ImageSizesKt.posterThumb(tmdb), ImageSizesKt.posterTiny(tmdb), ImageSizesKt.stillThumb(tmdb)))
        assertEquals("http://127.0.0.1/img/t/p/original/x.png", ImageSizesKt.posterThumb("http://127.0.0.1/img/t/p/original/x.png"))
        assertEquals(listOf(null, null), listOf(null, " ").map(ImageSizesKt::stillThumb))
    }
}
