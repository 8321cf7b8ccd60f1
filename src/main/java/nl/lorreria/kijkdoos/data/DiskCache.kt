/*
 * Stores category and tile lists as JSON arrays, one file per sanitized key under dir, so they can
 * be reread without fetching them again. Reads and writes run on the IO dispatcher. Writes go
 * through atomicWrite and swallow any exception. Because freshness is judged by modification time,
 * each write restarts the expiry window.
 */
package nl.lorreria.kijkdoos.data

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A small on-disk JSON cache for category and tile lists.
 *  - entries expire after [maxAgeMs], judged by the file's mtime;
 *  - any read or parse failure yields null.
 */
class DiskCache(private val dir: File) {
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private val maxAgeMs = 6L * 60L * 60L * 1000L // 6 hours

    private fun file(key: String): File {
        // Any character other than a letter, digit, underscore or hyphen becomes an underscore, so
        // "tv/nl 1" maps to cache_tv_nl_1.json and different keys can share a file.
        val safe = key.replace(Regex("[^A-Za-z0-9_-]"), "_")
        return File(dir, "cache_$safe.json")
    }

    /**
     * The comparison is strict, so a file exactly maxAgeMs old counts as stale.
     */
    private fun fresh(f: File): Boolean =
        f.exists() && System.currentTimeMillis() - f.lastModified() < maxAgeMs

    /** Remove all cached files. */
    fun clear() {
        // listFiles returns null when dir is not a readable directory, which makes this a no-op;
        // leftover ".tmp" files also match the prefix and are removed.
        dir.listFiles { f -> f.name.startsWith("cache_") }?.forEach { it.delete() }
    }

    /** Write via a temp file, then rename it over the target. */
    private fun atomicWrite(f: File, text: String) {
        // The temp file sits beside the target, so the rename stays within one directory.
        val tmp = File(f.parentFile, f.name + ".tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(f)) { // rename failed; delete the target and retry
            f.delete()
            tmp.renameTo(f)
        }
    }

    suspend fun readCategories(key: String): List<Category>? = withContext(Dispatchers.IO) {
        val f = file(key)
        if (!fresh(f)) return@withContext null
        try {
            val arr = JSONArray(f.readText())
            // A missing or mistyped field throws, and the catch then returns null for the whole
            // list, never a partial one.
            List(arr.length()) { i ->
                val o = arr.getJSONObject(i)
                Category(o.getString("i"), o.getString("n"))
            }
        } catch (_: Exception) { null }
    }

    suspend fun readTiles(key: String): List<Tile>? = withContext(Dispatchers.IO) {
        val f = file(key)
        if (!fresh(f)) return@withContext null
        try {
            val arr = JSONArray(f.readText())
            List(arr.length()) { i ->
                val o = arr.getJSONObject(i)
                // Empty stored strings come back as null, and a missing "a" or "d" falls back to
                // 0.
                Tile(o.getString("i"), o.getString("n"),
                    o.optString("m").takeIf { it.isNotEmpty() },
                    o.optString("r").takeIf { it.isNotEmpty() },
                    o.optLong("a"),
                    o.optString("e").takeIf { it.isNotEmpty() },
                    o.optInt("d"))
            }
        } catch (_: Exception) { null }
    }

    suspend fun writeCategories(key: String, cats: List<Category>) =
        withContext(Dispatchers.IO) {
            try {
                val arr = JSONArray()
                // The keys "i" and "n" must match those read in readCategories.
                cats.forEach { arr.put(JSONObject().put("i", it.id).put("n", it.name)) }
                atomicWrite(file(key), arr.toString())
            } catch (_: Exception) { /* write failures are ignored */ }
        }

    suspend fun writeTiles(key: String, tiles: List<Tile>) =
        withContext(Dispatchers.IO) {
            try {
                val arr = JSONArray()
                tiles.forEach {
                    // Null optional fields are written as "", which readTiles maps back to null.
                    arr.put(JSONObject().put("i", it.id).put("n", it.name)
                        .put("m", it.image ?: "").put("r", it.rating ?: "").put("a", it.added)
                        .put("e", it.epgId ?: "").put("d", it.archiveDays))
                }
                atomicWrite(file(key), arr.toString())
            } catch (_: Exception) { }
        }
}
