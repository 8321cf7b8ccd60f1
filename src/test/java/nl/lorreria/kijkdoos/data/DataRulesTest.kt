/*
 * Plain JVM checks of data-layer helpers, with no device or network: parsing category and channel
 * names, expiry in the file cache, keys and titles of watch entries, and the now/next lookup in a
 * programme list.
 */
package nl.lorreria.kijkdoos.data

import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the data layer rests on: category names, the disk cache, watch keys and now/next. */
class DataRulesTest {

    @Test fun categoryLanguageRankAndQuality() {
        // A "|" prefix, a spelled-out country name and an "I" separator are all read as a
        // language; a name without a prefix gives Overig.
        assertEquals(listOf("NL", "NL", "BE", "Overig"),
            listOf("NL| FILMS", "Nederland | Films", "BE I Vlaams", "Top films").map(::categoryLanguage))
        assertEquals(listOf(0, 1, 2, 3), listOf("NL| A", "BE| B", "EN| C", "DE| D").map(::categoryRank))
        // The quality marker can sit anywhere in the name, including the superscript ᴴᴰ; "4K|
        // Movie HD" gives 4K although it also says HD, and a name without a marker gives null.
        assertEquals(listOf(VideoQuality.HD, VideoQuality.UHD_4K, VideoQuality.FHD, VideoQuality.UHD_8K, null),
            listOf("NL: RTL 4 ᴴᴰ", "4K| Movie HD", "UK: Sky FHD", "Natuur 8K", "Oppenheimer").map { videoQuality(it) })
        assertTrue(VideoQuality.UHD_4K.isUhd && !VideoQuality.QHD.isUhd())
        // The language tag and the quality marker are dropped, so both names give the same key.
        assertEquals(qualityFreeKey("[NL] 300 4K"), qualityFreeKey("300 FHD"))
        assertTrue(isAdultCategory("XXX| ADULT") && !isAdultCategory("NL| FILMS"))
        assertTrue(isUnwantedForNewest("EN| CAM RELEASES") && !isUnwantedForNewest("EN| MOVIES"))
    }

    @Test fun diskCacheExpiresAfterSixHours() = runBlocking {
        val dir = Files.createTempDirectory("cache").toFile()
        val cache = DiskCache(dir)
        val tiles = listOf(Tile("1", "NPO 1", null, "7.5", 10, "npo1.nl", 7))
        cache.writeTiles("t2_LIVE_1", tiles)
        assertEquals(tiles, cache.readTiles("t2_LIVE_1"))
        // One write leaves exactly one file.
        val file = dir.listFiles()!!.single()
        // Backdated to six hours and one second ago, just past the limit, so the read below gives
        // null.
        file.setLastModified(System.currentTimeMillis() - 6 * 3_600_000L - 1000)
        assertNull(cache.readTiles("t2_LIVE_1"))
        cache.clear()
        assertFalse(file.exists())
    }

    @Test fun watchEntryKeys() {
        val ep = Episode("30101", 1, 1, "Pilot", "ts", null, null, null)
        val show = ShowDetail("301", "[NEW] Flikken [+] Maastricht", "c.png", "b.png", null, null, null, null, null,
            null, null, mapOf(1 to listOf(ep)))
        val e = WatchEntry.forEpisode(show, ep, "u1", "S1 E1")
        // The title drops the bracketed tags and adds the episode label after " · "; the image is
        // the show's second picture, not its first.
        assertEquals(listOf("S:301", "Flikken Maastricht · S1 E1", "b.png"), listOf(e.key, e.title, e.image))
        // The key depends only on the show, so another episode gives the same key.
        assertEquals(e.key, WatchEntry.forEpisode(show, ep.copy(id = "30102", number = 2), "u2", "S1 E2").key)
        val m = MovieDetail("201", "[07.24] Dune", null, "p.png", null, null, null, null, null, null, null, null,
            null, null, null, 0, "ts")
        val f = WatchEntry.forMovie(m, "u3")
        // The bracketed prefix is dropped from the film's name as well.
        assertEquals(listOf("M:201", "Dune", "p.png"), listOf(f.key, f.title, f.image))
    }

    @Test fun nowAndNext() {
        val a = EpgEntry("Journaal", null, 100, 200)
        val b = EpgEntry("Sport", null, 250, 300)
        val c = EpgEntry("Film", null, 300, 400)
        // The entries are given out of order.
        val epg = listOf(c, a, b)
        // At 150, a runs (100 to 200) and b is the next programme.
        assertEquals(a to b, epg.nowAndNext(150))
        // At 220 the time falls in the gap between a and b, so nothing is on now and b is next.
        assertEquals(null to b, epg.nowAndNext(220))
        // At 399 c is still on and nothing follows it.
        assertEquals(c to null, epg.nowAndNext(399))
        assertEquals(null to null, emptyList<EpgEntry>().nowAndNext(0))
    }
}
