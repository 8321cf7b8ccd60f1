/*
 * Holds the app's single shared state: settings in SharedPreferences, the logged-in session and
 * its client, and memory, disk and JSON-file caches of categories, listings, details, EPG and the
 * newest and UHD scans. init must run first, because the lateinit prefs, appContext and disk are
 * used by almost every member. Login and logout bump a generation counter and clear the caches.
 * Loaders capture that counter before a fetch, so a result arriving after an account switch is
 * returned but not stored. Favorites, recent channels and continue-watching are observable lists
 * written back to JSON after every change, and stream URLs are stored with placeholders.
 */
package nl.lorreria.kijkdoos.data

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.compose.runtime.mutableStateListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.time.DateTimeException
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.MonthDay
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CancellationException
import kotlin.math.abs

/**
 * Central app state: the current server session plus shared in-memory and on-disk copies of the
 * category and content lists, favorites, recent channels and continue-watching entries.
 */
object Repo {

    /**
     * Version stamps written into the newest and UHD files. readNewest and readUhd ignore a file
     * whose "v" differs, so changing one of these forces a rescan.
     */
    private const val NEWEST_CACHE_VERSION = 2
    /**
     * The newest scan asks the client for this many candidates, then keeps at most NEWEST_SHOWN
     * titles that are distinct by titleKey.
     */
    private const val NEWEST_CANDIDATES = 250
    private const val NEWEST_SHOWN = 30
    /**
     * One day in seconds. isFresh and newestLocked both compare a cache file's age against it.
     */
    private const val NEWEST_TTL_SECONDS = 86400L
    private const val UHD_CACHE_VERSION = 2

    /**
     * Both are set by init, and any access before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var appContext: Context

    /** Whether the device's active network is metered (mobile data). */
    fun isMetered(): Boolean {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE)
            as ConnectivityManager
        // Read on every call, so newestLocked sees the current network rather than the one at
        // startup.
        return cm.isActiveNetworkMetered
    }

    /** Whether stream URLs are forced to plain HTTP. */
    var forceHttp: Boolean
        get() = prefs.getBoolean("force_http", true)
        set(value) { prefs.edit().putBoolean("force_http", value).apply() }

    /** Player resize mode, persisted like the other settings. */
    var resizeMode: Int
        get() = prefs.getInt("resize_mode", 0)
        set(value) { prefs.edit().putInt("resize_mode", value).apply() }

    var liveUhdOnly: Boolean
        get() = prefs.getBoolean("live_uhd_only", false)
        set(value) { prefs.edit().putBoolean("live_uhd_only", value).apply() }

    /**
     * Read by uhdTitles. When false, titles whose category name isAdultCategory accepts are left
     * out.
     */
    var showAdult: Boolean
        get() = prefs.getBoolean("show_adult", false)
        set(value) { prefs.edit().putBoolean("show_adult", value).apply() }

    /**
     * Set only by open and cleared by logout. redactUrl and restoreUrl return their input
     * unchanged while it is null.
     */
    var session: Session? = null
        private set
    private var client: XtreamClient? = null
    /**
     * Every server call goes through here, so before login or after logout each one fails with a
     * user-facing XtreamException instead of yielding null.
     */
    private fun api(): XtreamClient = client ?: throw XtreamException("Niet ingelogd")

    /** Bumped on login/logout so in-flight loads don't write into the new account's caches. */
    @Volatile
    private var generation = 0

    var guideChannel: Tile? = null

    /**
     * updateContinue records progress only when this entry's url equals the url being saved, so it
     * must be set before positions are reported.
     */
    @Volatile
    var nowPlaying: WatchEntry? = null

    var zapList: List<Tile> = emptyList()

    /**
     * Newest-first observable lists, loaded from and saved to JSON files in filesDir. They are
     * emptied on login when a different user signs in.
     */
    val continueWatching = mutableStateListOf<WatchEntry>()
    val recentChannels = mutableStateListOf<Tile>()
    val favorites = mutableStateListOf<Favorite>()

    // Process-lifetime caches; cleared on login/logout.
    private val categoryCache = HashMap<ContentType, List<Category>>()
    /**
     * Keyed by type name and category id, for example "LIVE/12", while the disk copy uses a "t2_"
     * key.
     */
    private val tileCache = HashMap<String, List<Tile>>()
    private lateinit var disk: DiskCache

    /**
     * Drops every process cache and the disk cache. The newest and UHD files in filesDir are not
     * covered and are deleted separately by login and logout.
     */
    private fun clearCache() {
        categoryCache.clear(); tileCache.clear()
        detailCache.clear()
        fullEpgCache.clear()
        disk.clear()
        epgCache.clear()
    }

    // LRU-bounded, synchronized detail cache; cleared with the others.
    private val detailCache = Collections.synchronizedMap(
        object : LinkedHashMap<String, Any>(48, 0.75f, true) {
            // With access order on (third constructor argument true), this override gives LRU: a
            // put that makes 41 entries evicts the least recently used one.
            override fun removeEldestEntry(e: MutableMap.MutableEntry<String, Any>?) = size > 40
        })

    /**
     * IO scope with a SupervisorJob, so one failing job does not cancel its siblings. newest and
     * uhdTitles run their work here and await it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // One lock per content type, so concurrent callers don't fetch the same categories twice.
    private val categoryLocks = ContentType.entries.associateWith { Mutex() }

    /** One shared load per generation: concurrent callers await the running load. */
    private val dutchLoad = SharedLoad<List<Pair<Category, List<Tile>?>>>()

    /** At most four short-EPG fetches run at the same time. */
    private val epgGate = Semaphore(4)
    /**
     * fetchedAt is in epoch seconds and is compared with the now taken in epg.
     */
    class EpgCacheEntry(val entries: List<EpgEntry>, val fetchedAt: Long)
    private val epgCache = HashMap<String, EpgCacheEntry>()

    /** Full archive-enriched EPG per stream id. */
    private val fullEpgCache = Collections.synchronizedMap(
        HashMap<String, FullEpg>())
    /** EPG entries of a stream and the epoch second they were fetched at. */
    class FullEpg(val entries: List<EpgEntry>, val fetchedAtSec: Long)

    /**
     * Serialises newest scans, so a second caller waits and then finds the file the first one just
     * wrote.
     */
    private val newestLock = Mutex()

    /** Leading "dd-MM |" of event channel names. */
    private val eventName = Regex("^\\s*(\\d{2})-(\\d{2})\\s*\\|")

    /**
     * The order matters. prefs and disk must exist before the lists load, and the session must be
     * open before loadContinue, because restoreUrl needs it to turn stored placeholders back into
     * real URLs.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        prefs = appContext.getSharedPreferences("kijkdoos", Context.MODE_PRIVATE)
        disk = DiskCache(appContext.cacheDir)
        SecureStore.init(appContext)
        loadFavorites()
        loadRecent()
        val server = prefs.getString("server", null)
        val user = prefs.getString("user", null)
        val pass = readPassword()
        if (server != null && user != null && pass != null) open(Session(server, user, pass))
        loadContinue()
    }

    /** Returns the stored password, moving a plaintext one into encrypted storage. */
    private fun readPassword(): String? {
        // A plaintext "pass" entry is re-saved encrypted and removed, then returned as is.
        // Otherwise the encrypted copy is decrypted.
        prefs.getString("pass", null)?.let { storePassword(it); return it }
        return prefs.getString("pass_enc", null)?.let { SecureStore.decrypt(it) }
    }

    private fun storePassword(password: String) {
        // If encryption throws, both keys are removed. The password is then not kept at all, and
        // the next init opens no session.
        val encrypted = try { SecureStore.encrypt(password) } catch (e: Exception) { null }
        val editor = prefs.edit().remove("pass")
        if (encrypted != null) editor.putString("pass_enc", encrypted) else editor.remove("pass_enc")
        editor.apply()
    }

    /**
     * Also stores the server's time zone from the reply, which serverZone uses for catchup URLs.
     */
    suspend fun account() = api().authenticate().also { rememberZone(it) }
    fun logout() {
        prefs.edit().remove("server").remove("user").remove("pass").remove("pass_enc").apply()
        session = null; client = null
        generation++
        clearCache()
        // clearCache does not cover the newest and UHD files, so they are deleted here.
        for (t in ContentType.entries) { newestFile(t).delete(); uhdFile(t).delete() }
    }

    /** Validate credentials, persist them on success, and begin a session. */
    suspend fun login(server: String, user: String, pass: String): AccountInfo {
        if (user.isBlank() || pass.isBlank()) throw XtreamException("Vul gebruikersnaam en wachtwoord in")
        // The server is normalised and the credentials trimmed, then a separate client
        // authenticates. Nothing is stored unless that call succeeds and the status equals
        // "Active", ignoring case.
        val candidate = Session(XtreamClient.normalizeServer(server), user.trim(), pass.trim())
        val info = XtreamClient(candidate).authenticate()
        // The zone is stored even when the status check below then throws.
        rememberZone(info)
        if (!info.status.equals("Active", ignoreCase = true))
            throw XtreamException("Het abonnement is niet actief (status: ${info.status})")
        // If a different account used the app before, don't let it inherit the old personal lists
        val owner = prefs.getString("fav_owner", null)
        // When no owner is recorded yet, the lists are kept and this user becomes their owner.
        if (owner != null && owner != candidate.username) {
            favorites.clear(); saveFavorites()
            recentChannels.clear(); saveRecent()
            continueWatching.clear(); saveContinue()
        }
        prefs.edit()
            .putString("server", candidate.server)
            .putString("user", candidate.username)
            .putString("fav_owner", candidate.username)
            .apply()
        storePassword(candidate.password)
        generation++   // in-flight stream/background fetches must not write into the new account
        // Clear server-bound disk derivatives
        ContentType.entries.forEach { t -> newestFile(t).delete(); uhdFile(t).delete() }
        clearCache()
        // The session opens only after the caches are cleared. loadContinue follows, so stored
        // URLs are restored with the new account's server and credentials.
        open(candidate)
        loadContinue()
        return info
    }

    private fun open(s: Session) { session = s; client = XtreamClient(s) }

    // --- Playback URL shorthands ---

    fun liveUrl(id: String) = api().liveUrl(id)
    fun movieUrl(id: String, ext: String) = api().movieUrl(id, ext)
    fun episodeUrl(id: String, ext: String) = api().episodeUrl(id, ext)

    // --- Content listings ---

    suspend fun categories(type: ContentType): List<Category> {
        // Under the type's mutex, the lookup goes from memory to disk to server. A non-empty disk
        // list is promoted into memory without a network call.
        categoryLocks.getValue(type).withLock {
            categoryCache[type]?.let { return it }
            // The generation is captured before the fetch. If login or logout bumps it meanwhile,
            // the fresh list is still returned but not cached.
            val gen = generation
            val key = "cat_${type.name}"
            disk.readCategories(key)?.let { if (it.isNotEmpty()) { categoryCache[type] = it; return it } }
            val fresh = api().categories(type)
            // Never cache an empty category list.
            if (fresh.isEmpty()) throw XtreamException("Geen categorieën ontvangen van de server")
            if (gen == generation) { categoryCache[type] = fresh; disk.writeCategories(key, fresh) }
            return fresh
        }
    }

    /**
     * Follows the same memory, disk and server order as categories, with the generation check
     * before storing.
     */
    suspend fun tiles(type: ContentType, categoryId: String): List<Tile> {
        val cacheKey = "${type.name}/$categoryId"
        tileCache[cacheKey]?.let { return it }
        val gen = generation
        val key = "t2_${type.name}_$categoryId"
        disk.readTiles(key)?.let { if (it.isNotEmpty()) { tileCache[cacheKey] = it; return it } }
        val fresh = when (type) {
            // Movies and series are sorted by the added value, newest first. Live channels keep
            // the server's order.
            ContentType.MOVIES -> api().movies(categoryId).sortedByDescending { it.added }
            ContentType.SERIES -> api().shows(categoryId).sortedByDescending { it.added }
            ContentType.LIVE -> api().channels(categoryId) // server order
        }
        // An empty listing is never cached.
        if (fresh.isNotEmpty() && gen == generation) { tileCache[cacheKey] = fresh; disk.writeTiles(key, fresh) }
        return fresh
    }

    /** Live channel lists of the Dutch categories; null where a category failed to load. */
    private suspend fun dutchLiveLists(comparator: Comparator<Category>? = null): List<List<Tile>?> {
        // The shared load is keyed on the current generation, so callers within one generation get
        // the same result. A category is kept when its language name is "Nederlands". A category
        // whose tiles fail becomes null instead of failing the whole load, while cancellation
        // still propagates.
        val lists = dutchLoad.get(generation) {
            categories(ContentType.LIVE)
                .filter { category -> languageName(categoryLanguage(category.name)) == "Nederlands" }
                .map { category ->
                    category to try {
                        tiles(ContentType.LIVE, category.id)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                }
        }
        // Sorting happens after the shared load, on a new list, so callers can order the same
        // cached result differently.
        val ordered = if (comparator != null) lists.sortedWith(compareBy(comparator) { it.first }) else lists
        return ordered.map { it.second }
    }

    /** Every Dutch live channel; dated event channels go last, past events dropped. */
    suspend fun allDutchChannels(): List<Tile> {
        val lists = dutchLiveLists()
        // Throws only when at least one Dutch category existed and every one of them failed. No
        // Dutch categories at all gives an empty list.
        if (lists.isNotEmpty() && lists.all { it == null }) throw XtreamException("Zenders laden mislukt")
        val channels = lists.filterNotNull().flatten()
            .distinctBy { it.id }
            .sortedBy { it.name.lowercase(Locale.ROOT) }
        // Names starting with the dd-MM prefix are events. An event dated yesterday is kept, while
        // one dated two days ago is dropped.
        val (regular, events) = channels.partition { eventDate(it.name) == null }
        val yesterday = LocalDate.now().minusDays(1L)
        val upcoming = events.map { it to eventDate(it.name)!! }
            .filter { !it.second.isBefore(yesterday) }
            .sortedWith(compareBy({ it.second }, { it.first.name.lowercase(Locale.ROOT) }))
            .map { it.first }
        // Regular channels come first, sorted alphabetically without case, then upcoming events by
        // date and then name.
        return regular + upcoming
    }

    /** Date of an event channel ("dd-MM | ..."), the occurrence closest to today. */
    private fun eventDate(name: String): LocalDate? {
        // Group 1 is the day and group 2 the month. The date is tried in last, this and next year,
        // and the one with the fewest days from today wins, so a late-December event seen in early
        // January falls in the previous year. An impossible day such as 31-02 throws
        // DateTimeException and gives null.
        val m = eventName.find(name) ?: return null
        val today = LocalDate.now()
        return try {
            val day = MonthDay.of(m.groupValues[2].toInt(), m.groupValues[1].toInt())
            (today.year - 1..today.year + 1).map { day.atYear(it) }
                .minBy { abs(ChronoUnit.DAYS.between(today, it)) }
        } catch (e: DateTimeException) {
            null
        }
    }

    /** Channels with an archive, plus whether every channel list loaded. */
    private suspend fun archiveChannelsChecked(): Pair<List<Tile>, Boolean> {
        // Categories are ordered by categoryRank, so when two channels share an EPG id, distinctBy
        // keeps the one from the better-ranked category. A channel without an EPG id is keyed by
        // its own id.
        val lists = dutchLiveLists(compareBy { categoryRank(it.name) })
        val channels = lists.filterNotNull().flatten()
            .filter { it.archiveDays > 0 }
            .distinctBy { it.epgId ?: it.id }
        // The flag is false when any category failed, letting callers tell "not found" apart from
        // "not loaded".
        return channels to lists.all { it != null }
    }

    suspend fun archiveChannels(): List<Tile> = archiveChannelsChecked().first

    /** The archive-capable channel matching [tile]'s EPG id, or the tile itself if it has an archive. */
    suspend fun archiveChannelFor(tile: Tile): Tile? {
        if (tile.archiveDays > 0) return tile
        // A tile with no archive and no usable EPG id returns null without loading anything.
        val epgId = tile.epgId?.takeUnless { it.isBlank() } ?: return null
        val (channels, complete) = archiveChannelsChecked()
        // EPG ids compare ignoring case. When nothing matches, a partial load throws rather than
        // claiming no archive channel exists.
        return channels.firstOrNull { it.epgId.equals(epgId, ignoreCase = true) }
            ?: if (!complete) throw XtreamException("Terugkijkzenders konden niet worden geladen") else null
    }

    suspend fun uhdChannels(): List<Tile> {
        val lists = dutchLiveLists()
        if (lists.isNotEmpty() && lists.all { it == null }) throw XtreamException("Zenders laden mislukt")
        // Failed categories count as empty. Only channels whose name videoQuality rates as UHD are
        // kept, once per id.
        return lists.flatMap { it ?: emptyList() }
            .filter { videoQuality(it.name)?.isUhd == true }
            .distinctBy { it.id }
    }

    /** Polls the account until a connection is free or [timeoutMs] has passed. */
    suspend fun awaitFreeConnection(timeoutMs: Long): Boolean {
        // Each check is capped at 4 seconds, and a timed-out check counts as free. An error from
        // account itself propagates. The deadline is tested only after a busy reply, so at least
        // one check always runs. For example, timeoutMs 0 gives a single check, then false if it
        // is busy. Otherwise checks repeat every 2 seconds.
        val deadline = SystemClock.elapsedRealtime() + timeoutMs
        while (true) {
            val account = withTimeoutOrNull(4000L) { account() }
            if (account == null || !account.allConnectionsBusy) return true
            if (SystemClock.elapsedRealtime() >= deadline) return false
            delay(2000L)
        }
    }

    suspend fun movieDetail(id: String): MovieDetail {
        (detailCache["M:$id"] as? MovieDetail)?.let { return it }
        // Movies are cached under "M:" and shows under "S:" in one map. A movie with no poster,
        // plot or genre is returned but not cached, so a later call asks the server again.
        val d = api().movieDetail(id)
        if (d.poster != null || d.plot != null || d.genre != null) detailCache["M:$id"] = d
        return d
    }
    suspend fun showDetail(id: String): ShowDetail {
        (detailCache["S:$id"] as? ShowDetail)?.let { return it }
        val d = api().showDetail(id)
        // A show is cached only with at least one season and either a cover or a plot.
        if (d.seasons.isNotEmpty() && (d.cover != null || d.plot != null)) detailCache["S:$id"] = d
        return d
    }

    // --- Favorites ---

    fun isFavorite(type: ContentType, id: String) = favorites.any { it.type == type && it.id == id }

    /**
     * Adds the tile at the front when absent, otherwise removes it. Returns the new state, and the
     * file is saved either way.
     */
    fun toggleFavorite(type: ContentType, tile: Tile): Boolean {
        val i = favorites.indexOfFirst { it.type == type && it.id == tile.id }
        val nowFav = i < 0
        if (nowFav) favorites.add(0, Favorite(type, tile.id, tile.name, tile.image, tile.rating, tile.epgId))
        else favorites.removeAt(i)
        saveFavorites()
        return nowFav
    }

    private fun favoritesFile() = File(appContext.filesDir, "favorites.json")

    private fun loadFavorites() {
        favorites.clear()
        try {
            val file = favoritesFile()
            if (file.exists()) {
                val arr = JSONArray(file.readText())
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Entries with an unknown type are skipped. Any parse or I/O error empties the
                    // whole list rather than keeping part of it.
                    val type = ContentType.entries.firstOrNull { it.name == o.optString("type") } ?: continue
                    favorites.add(Favorite(type, o.getString("id"), o.getString("name"),
                        o.optString("image").ifEmpty { null }, o.optString("rating").ifEmpty { null },
                        o.optString("epg").ifEmpty { null }))
                }
            }
        } catch (e: Exception) {
            favorites.clear()
        }
    }

    private fun saveFavorites() {
        val arr = JSONArray()
        for (f in favorites) {
            // Null image, rating and EPG id are written as empty strings, which loadFavorites
            // turns back into null through ifEmpty.
            arr.put(JSONObject().put("type", f.type.name).put("id", f.id).put("name", f.name)
                .put("image", f.image ?: "").put("rating", f.rating ?: "").put("epg", f.epgId ?: ""))
        }
        favoritesFile().writeText(arr.toString())
    }

    // --- Recent channels ---

    private fun recentFile() = File(appContext.filesDir, "recent_channels.json")

    /**
     * Moves the channel to the front, removing any earlier copy by id, then trims to 15. With 15
     * entries and a new channel, the oldest is dropped.
     */
    fun noteChannelPlayed(tile: Tile) {
        recentChannels.removeAll { it.id == tile.id }
        recentChannels.add(0, tile)
        while (recentChannels.size > 15) recentChannels.removeAt(recentChannels.lastIndex)
        saveRecent()
    }

    private fun loadRecent() {
        recentChannels.clear()
        try {
            val file = recentFile()
            if (file.exists()) {
                val arr = JSONArray(file.readText())
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // Only id, name, image and EPG id are stored, so restored tiles carry just
                    // those, with null for the fourth argument.
                    recentChannels.add(Tile(o.getString("id"), o.getString("name"),
                        o.optString("image").ifEmpty { null }, null, epgId = o.optString("epg").ifEmpty { null }))
                }
            }
        } catch (e: Exception) {
            recentChannels.clear()
        }
    }

    private fun saveRecent() {
        val arr = JSONArray()
        for (t in recentChannels) {
            arr.put(JSONObject().put("id", t.id).put("name", t.name)
                .put("image", t.image ?: "").put("epg", t.epgId ?: ""))
        }
        recentFile().writeText(arr.toString())
    }

    // --- Playback positions and continue watching ---

    private fun continueFile() = File(appContext.filesDir, "continue_watching.json")

    /**
     * Hashes the redacted URL from its first slash onward, so a saved position survives a change
     * of server or password. The legacy key hashes the raw URL the same way, so positions saved
     * under it are still found. A URL without a slash is hashed whole.
     */
    private fun posKey(url: String) = "pos_" + redactUrl(url).substringAfter("/", url).hashCode()
    private fun legacyPosKey(url: String) = "pos_" + url.substringAfter("/", url).hashCode()

    fun savePosition(url: String, position: Long, duration: Long) {
        // Only movie and series URLs are tracked, and timeshift URLs never are.
        if (url.contains("/timeshift/") || !url.contains("/movie/") && !url.contains("/series/")) return
        // Finished means past 95% of a known duration, using integer maths. With a duration of
        // 3,600,000 ms, the limit is 3,420,000 ms. Finishing deletes both keys, and positions
        // under 10 seconds are neither stored nor cleared.
        val finished = duration > 0L && position > 95 * duration / 100
        val editor = prefs.edit()
        if (finished) editor.remove(posKey(url)).remove(legacyPosKey(url))
        else if (position >= 10_000L) editor.putLong(posKey(url), position)
        editor.apply()
        updateContinue(url, position, duration, finished)
    }

    fun savedPosition(url: String): Long {
        if (url.contains("/timeshift/")) return 0L
        // -1 means absent, so a 0 stored under the new key still wins over the legacy key. With
        // neither key present, the result is 0.
        return prefs.getLong(posKey(url), -1L).takeIf { it >= 0L }
            ?: prefs.getLong(legacyPosKey(url), 0L)
    }

    private fun updateContinue(url: String, position: Long, duration: Long, finished: Boolean) {
        // Only the entry now playing is updated. A save for another URL stops here, after its
        // position was already stored.
        val entry = nowPlaying?.takeIf { it.url == url } ?: return
        if (finished) { removeContinue(entry.key); return }
        if (position < 10_000L) return
        continueWatching.removeAll { it.key == entry.key }
        // The entry for this key moves to the front with the new position and a negative duration
        // clamped to 0. The list keeps at most 20 entries.
        continueWatching.add(0, entry.copy(position = position, duration = duration.coerceAtLeast(0L),
            updatedAt = System.currentTimeMillis()))
        while (continueWatching.size > 20) continueWatching.removeAt(continueWatching.lastIndex)
        saveContinue()
    }

    fun removeContinue(key: String) {
        if (continueWatching.removeAll { it.key == key }) saveContinue()
    }

    private fun loadContinue() {
        continueWatching.clear()
        try {
            val file = continueFile()
            if (!file.exists()) return
            val arr = JSONArray(file.readText())
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                val type = ContentType.entries.firstOrNull { it.name == o.optString("type") } ?: continue
                // Stored URLs hold placeholders, and restoreUrl fills in the current session. This
                // is why init and login open the session before calling here.
                continueWatching.add(WatchEntry(o.getString("key"), type, o.getString("id"), o.getString("title"),
                    o.optString("image").ifEmpty { null }, restoreUrl(o.getString("url")),
                    o.optLong("pos"), o.optLong("dur"), o.optLong("at")))
            }
        } catch (e: Exception) {
            continueWatching.clear()
        }
    }

    private fun saveContinue() {
        val arr = JSONArray()
        for (e in continueWatching) {
            arr.put(JSONObject().put("key", e.key).put("type", e.type.name).put("id", e.contentId)
                .put("title", e.title).put("image", e.image ?: "").put("url", redactUrl(e.url))
                .put("pos", e.position).put("dur", e.duration).put("at", e.updatedAt))
        }
        continueFile().writeText(arr.toString())
    }

    /** Replaces server and credentials in a stream URL by placeholders, so stored URLs survive a re-login. */
    private fun redactUrl(url: String): String {
        // A URL ending in /movie/user/pw/5.mkv becomes {s}/movie/{u}/{p}/5.mkv. The first of
        // /movie/, /series/, /timeshift/ or /live/ found marks where the path starts, and
        // everything before it becomes {s}. Without a session, the URL is returned unchanged.
        val s = session ?: return url
        val redacted = url.replace("/${s.username}/${s.password}/", "/{u}/{p}/")
        val at = redacted.indexOf("/movie/").takeIf { it >= 0 }
            ?: redacted.indexOf("/series/").takeIf { it >= 0 }
            ?: redacted.indexOf("/timeshift/").takeIf { it >= 0 }
            ?: redacted.indexOf("/live/")
        return if (at > 0) "{s}" + redacted.substring(at) else redacted
    }

    private fun restoreUrl(url: String): String {
        val s = session ?: return url
        // When forceHttp is on, the server goes through XtreamClient.forceHttp, so restored URLs
        // follow the current setting rather than the one at save time.
        return url.replace("{s}", if (forceHttp) XtreamClient.forceHttp(s.server) else s.server)
            .replace("/{u}/{p}/", "/${s.username}/${s.password}/")
    }

    // --- Video quality (UHD) ---

    const val UHD_CATEGORY = "uhd"
    /**
     * These are UHD category ids: plain "uhd" means every level, and "uhd:NAME" means one
     * VideoQuality by name.
     */
    fun uhdCategory(quality: VideoQuality) = "uhd:${quality.name}"
    fun isUhdCategory(categoryId: String) = categoryId == UHD_CATEGORY || categoryId.startsWith("uhd:")

    suspend fun tileGroups(type: ContentType, categoryId: String): List<TileGroup> {
        if (!isUhdCategory(categoryId)) return listOf(TileGroup(null, tiles(type, categoryId)))
        return when (type) {
            ContentType.MOVIES, ContentType.SERIES -> uhdTitles(type)
            ContentType.LIVE -> {
                // The text after the colon must equal a VideoQuality name exactly. A missing or
                // unknown name leaves level null, which keeps every level.
                val level = categoryId.substringAfter(':', "").takeIf { it.isNotEmpty() }
                    ?.let { name -> VideoQuality.entries.firstOrNull { it.name == name } }
                // The !! holds because uhdChannels keeps only channels whose videoQuality is
                // non-null.
                val groups = uhdChannels().groupBy { videoQuality(it.name)!! }
                    .filter { level == null || it.key == level }
                // The TreeMap orders groups by descending enum ordinal, so later VideoQuality
                // entries come first.
                TreeMap<VideoQuality, List<Tile>>(compareByDescending<VideoQuality> { it.ordinal })
                    .apply { putAll(groups) }
                    .map { (quality, channels) -> TileGroup("${quality.label}-zenders", channels) }
            }
        }
    }

    /** UHD titles grouped by the language of their category. */
    suspend fun uhdTitles(type: ContentType): List<TileGroup> {
        // For LIVE, tileGroups handles the request without calling back here, so the two never
        // loop.
        if (type == ContentType.LIVE) return tileGroups(type, UHD_CATEGORY)
        val items = scope.async {
            // A stale or missing UHD file triggers a newest scan, which rewrites the file, and
            // then the file is read again. If newest returns its cache without scanning, as on a
            // metered network, the stale UHD list is used. With no file at all, the result is
            // empty.
            readUhd(type)?.takeIf { isFresh(it.first) }?.second ?: run {
                newest(type)
                readUhd(type)?.second.orEmpty()
            }
        }.await()
        val names = categories(type).associate { it.id to it.name }
        val byLanguage = LinkedHashMap<String, MutableList<Tile>>()
        // Titles in adult categories are dropped unless showAdult is on. A title with no category
        // or an unknown one is kept.
        items.filter { title ->
            showAdult || title.category?.let { names[it] }?.let { isAdultCategory(it) } != true
        }
            .sortedByDescending { it.tile.added }
            .forEach { title ->
                val language = title.category?.let { names[it] }
                    ?.let { categoryLanguage(it) }
                    ?.let { languageName(it) } ?: "Overig"
                byLanguage.getOrPut(language) { ArrayList() }.add(title.tile)
            }
        val order = listOf("Nederlands", "Vlaams", "Engels", "Internationaal")
        // Groups follow the fixed language order, with unknown languages after it and larger
        // groups first within one rank. Tiles are then deduplicated by id and by qualityFreeKey,
        // so one title offered in several qualities appears once.
        return byLanguage.entries
            .sortedWith(compareBy({ order.indexOf(it.key).let { i -> if (i < 0) order.size else i } }, { -it.value.size }))
            .map { (language, tiles) ->
                TileGroup(language, tiles.distinctBy { it.id }.distinctBy { qualityFreeKey(it.name) })
            }
    }

    // --- Newest titles ---

    suspend fun newest(type: ContentType, force: Boolean = false): List<Tile> {
        // Live has no newest list. The work runs in the IO scope and is awaited.
        if (type == ContentType.LIVE) return emptyList()
        return scope.async { newestLocked(type, force) }.await()
    }

    /**
     * time is in epoch seconds, as written by writeNewest and writeUhd.
     */
    private fun isFresh(time: Long) = System.currentTimeMillis() / 1000 - time < NEWEST_TTL_SECONDS

    /** Cached newest list when fresh (or on a metered network), otherwise a full rescan. */
    private suspend fun newestLocked(type: ContentType, force: Boolean): List<Tile> {
        newestLock.withLock {
            val cached = readNewest(type)
            val age = cached?.let { System.currentTimeMillis() / 1000 - it.first }
            val fresh = age != null && age < NEWEST_TTL_SECONDS
            // Without force, a fresh cache is returned as is, and so is any cache on a metered
            // network. A metered network with no cache returns an empty list instead of scanning.
            if (!force && (fresh || isMetered())) return cached?.second ?: emptyList()
            return try {
                scanFullList(type)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A forced scan always reports its error. Otherwise a stale cache covers for a
                // failed scan, and with no cache at all the error is thrown.
                if (force) throw e
                cached?.second ?: throw e
            }
        }
    }

    /** Scans the wanted categories for the newest titles and collects the UHD ones on the way. */
    private suspend fun scanFullList(type: ContentType): List<Tile> {
        val gen = generation
        val cats = categories(type)
        // A category is scanned when its categoryRank is 2 or lower and it is neither adult nor
        // unwanted. UHD categories are picked by name separately, for the collector.
        val wanted = cats.filter {
            categoryRank(it.name) <= 2 && !isAdultCategory(it.name) && !isUnwantedForNewest(it.name)
        }.map { it.id }.toSet()
        val uhdIds = cats.filter { videoQuality(it.name)?.isUhd == true }.map { it.id }.toSet()
        val collector = UhdCollector(uhdIds)
        // Asks only for titles from last calendar year onward.
        val minYear = Calendar.getInstance().get(Calendar.YEAR) - 1
        // The callback receives each tile with its category id during the scan, so the collector
        // gathers UHD titles in the same pass.
        val items = api().newest(type, wanted, minYear, NEWEST_CANDIDATES) { tile, categoryId ->
            collector.add(tile, categoryId)
        }
        val shown = items.distinctBy { titleKey(it.name) }.take(NEWEST_SHOWN)
        // A scan that outlives an account switch writes nothing and returns an empty list.
        if (gen != generation) return emptyList()
        if (shown.isEmpty()) throw XtreamException("Geen titels ontvangen van de server")
        // If writing the newest file throws, the UHD file is not written, and the error reaches
        // the caller.
        writeNewest(type, shown)
        writeUhd(type, collector.result())
        return shown
    }

    private fun newestFile(type: ContentType) = File(appContext.filesDir, "newest_${type.name}.json")
    private fun uhdFile(type: ContentType) = File(appContext.filesDir, "uhd_${type.name}.json")

    /**
     * A missing file, a version mismatch or any parse error yields null, which callers treat as no
     * cache. Otherwise the pair holds the epoch second of writing and the tiles.
     */
    private fun readNewest(type: ContentType): Pair<Long, List<Tile>>? {
        try {
            val file = newestFile(type)
            val json = if (file.exists()) JSONObject(file.readText()) else null
            if (json != null && json.optInt("v") == NEWEST_CACHE_VERSION) {
                val items = json.getJSONArray("items")
                val time = json.getLong("time")
                val list = List(items.length()) { i ->
                    val o = items.getJSONObject(i)
                    Tile(o.getString("id"), o.getString("name"), o.optString("image").ifEmpty { null },
                        o.optString("rating").ifEmpty { null }, o.optLong("added"))
                }
                return time to list
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Uses the same format as readNewest, plus a "cat" category id per item, where empty means
     * none.
     */
    private fun readUhd(type: ContentType): Pair<Long, List<UhdTitle>>? {
        try {
            val file = uhdFile(type)
            val json = if (file.exists()) JSONObject(file.readText()) else null
            if (json != null && json.optInt("v") == UHD_CACHE_VERSION) {
                val items = json.getJSONArray("items")
                val time = json.getLong("time")
                val list = List(items.length()) { i ->
                    val o = items.getJSONObject(i)
                    val tile = Tile(o.getString("id"), o.getString("name"), o.optString("image").ifEmpty { null },
                        o.optString("rating").ifEmpty { null }, o.optLong("added"))
                    UhdTitle(tile, o.optString("cat").ifEmpty { null })
                }
                return time to list
            }
        } catch (e: Exception) {
        }
        return null
    }

    @Throws(IOException::class, JSONException::class)
    private fun writeNewest(type: ContentType, tiles: List<Tile>) {
        val items = JSONArray()
        for (t in tiles) {
            items.put(JSONObject().put("id", t.id).put("name", t.name).put("image", t.image ?: "")
                .put("rating", t.rating ?: "").put("added", t.added))
        }
        writeAtomically(newestFile(type), JSONObject().put("v", NEWEST_CACHE_VERSION)
            .put("time", System.currentTimeMillis() / 1000).put("items", items).toString())
    }

    @Throws(IOException::class, JSONException::class)
    private fun writeUhd(type: ContentType, titles: List<UhdTitle>) {
        val items = JSONArray()
        for (t in titles) {
            items.put(JSONObject().put("id", t.tile.id).put("name", t.tile.name).put("image", t.tile.image ?: "")
                .put("rating", t.tile.rating ?: "").put("added", t.tile.added).put("cat", t.category ?: ""))
        }
        writeAtomically(uhdFile(type), JSONObject().put("v", UHD_CACHE_VERSION)
            .put("time", System.currentTimeMillis() / 1000).put("items", items).toString())
    }

    /** Writes via a temp file and rename; falls back to a direct write if the rename fails. */
    @Throws(IOException::class)
    private fun writeAtomically(file: File, text: String) {
        // When the rename fails, the text is written straight to the target and the temp file is
        // removed, so the file is still updated, though not atomically.
        val tmp = File(file.path + ".tmp")
        tmp.writeText(text)
        if (!tmp.renameTo(file)) {
            file.writeText(text)
            tmp.delete()
        }
    }

    // --- Server time zone, catchup and EPG ---

    val serverZone: ZoneId
        get() = try {
            // Uses the zone stored by rememberZone. An unset or invalid id falls back to
            // Europe/Amsterdam.
            ZoneId.of(prefs.getString("server_tz", null) ?: "Europe/Amsterdam")
        } catch (e: Exception) {
            ZoneId.of("Europe/Amsterdam")
        }

    private fun rememberZone(info: AccountInfo) {
        val tz = info.timezone
        // A blank zone in the reply keeps the previously stored one.
        if (tz.isNullOrBlank()) return
        prefs.edit().putString("server_tz", tz).apply()
    }

    /** Build catchup URL for a program. Provider catchup granularity is minutes. */
    fun catchupUrl(channel: Tile, program: EpgEntry): String {
        // Start 1000 s floors to 960. End 4601 gives (4601 - 960 + 59) / 60 = 61 minutes, so whole
        // minutes from the floor cover the programme. floorMod also floors negative starts
        // correctly, and at least one minute is asked for.
        val startFloor = program.start - Math.floorMod(program.start, 60L)
        val minutes = ((program.end - startFloor + 59) / 60).toInt().coerceAtLeast(1)
        return api().catchupUrl(channel.id, program.start, minutes, serverZone)
    }

    /**
     * Captures the minute count and the start in yyyy-MM-dd:HH-mm form, found after the two path
     * segments that follow /timeshift/.
     */
    private val catchupPath = Regex("/timeshift/[^/]+/[^/]+/(\\d+)/(\\d{4}-\\d{2}-\\d{2}:\\d{2}-\\d{2})/")

    /** End epoch-millis and length in millis of the window in a catchup URL. */
    fun catchupWindow(url: String): Pair<Long, Long>? {
        // The start is read in serverZone. 90 minutes gives a length of 5,400,000 ms and an end of
        // start plus that. An overflowing count or an unparsable start gives null.
        val m = catchupPath.find(url) ?: return null
        val minutes = m.groupValues[1].toLongOrNull() ?: return null
        val start = try {
            LocalDateTime.parse(m.groupValues[2], DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm"))
                .atZone(serverZone).toInstant().toEpochMilli()
        } catch (e: Exception) {
            return null
        }
        val length = minutes * 60_000L
        return (start + length) to length
    }

    /** Short EPG of a stream, cached for 10 minutes while it still has upcoming entries. */
    suspend fun epg(streamId: String): List<EpgEntry> {
        val now = System.currentTimeMillis() / 1000
        val cached = epgCache[streamId]
        // A cached list is reused for 600 seconds if it is empty or still has an entry ending
        // after now. A list whose programmes have all ended is fetched again early.
        if (cached != null && now - cached.fetchedAt < 600L &&
            (cached.entries.isEmpty() || cached.entries.any { it.end > now })) return cached.entries
        return epgGate.withPermit {
            val entries = try {
                // Errors become an empty list, which is cached too, so a failing stream is asked
                // again only after 10 minutes.
                api().shortEpg(streamId)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptyList()
            }
            // now is taken before waiting for a permit, so the entry's age includes that wait.
            epgCache[streamId] = EpgCacheEntry(entries, now)
            entries
        }
    }

    /** Full EPG for catchup selection. A cached copy is reused for 10 minutes unless a program
     *  without archive has ended since it was fetched. */
    suspend fun fullEpg(id: String): FullEpg {
        val now = System.currentTimeMillis() / 1000
        val cached = fullEpgCache[id]
        // The copy is also dropped when a programme without archive ended after the fetch. Fetched
        // at 1000, a programme ending at 1200 forces a refetch once now reaches 1200.
        if (cached != null && (now - cached.fetchedAtSec) < 600L && !cached.entries.any {
            !it.hasArchive && cached.fetchedAtSec + 1 <= it.end && it.end <= now
        }) return cached
        val fetched = api().fullEpg(id)
        val f = FullEpg(fetched, now)
        // A failed or empty fetch is not cached.
        if (f.entries.isNotEmpty()) fullEpgCache[id] = f
        return f
    }

}
