/*
 * Talks to the provider's Xtream-style API: every call is a GET of player_api.php with the
 * account's username and password and an action, answered with JSON. It also builds the stream
 * URLs, which carry the credentials in their path: /live/, /movie/ and /series/ for streams and
 * /timeshift/{minutes}/{yyyy-MM-dd:HH-mm}/ for catch-up, the shapes Repo parses back. Failures
 * reach the caller as an XtreamException with a Dutch message.
 */
package nl.lorreria.kijkdoos.data

import android.util.Base64
import java.io.IOException
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class XtreamClient(private val session: Session) {

    companion object {
        private val http = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        /** "voorbeeld.nl:8080/" → "http://voorbeeld.nl:8080": a scheme is added when missing. */
        fun normalizeServer(raw: String): String {
            val s = raw.trim().trimEnd('/')
            return if ("://" in s) s else "http://$s"
        }

        /** The same server over plain HTTP; an http address is returned as is. */
        fun forceHttp(server: String): String =
            if (server.startsWith("https://", ignoreCase = true)) "http://" + server.substring(8) else server

        private val catchupStart = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")
    }

    /** Stream URLs follow the "always http" setting, as Repo's restoreUrl does. */
    private val streamBase: String
        get() = if (Repo.forceHttp) forceHttp(session.server) else session.server

    private fun streamPath(kind: String) = "$streamBase/$kind/${session.username}/${session.password}"

    fun liveUrl(id: String) = "${streamPath("live")}/$id.m3u8"
    fun movieUrl(id: String, ext: String) = "${streamPath("movie")}/$id.$ext"
    fun episodeUrl(id: String, ext: String) = "${streamPath("series")}/$id.$ext"

    /** [startEpochSec] is written as the server's local time in [zone], to the minute. */
    fun catchupUrl(streamId: String, startEpochSec: Long, minutes: Int, zone: ZoneId): String {
        val start = catchupStart.format(Instant.ofEpochSecond(startEpochSec).atZone(zone))
        return "${streamPath("timeshift")}/$minutes/$start/$streamId.ts"
    }

    /** GETs player_api.php with the credentials and [params]; the parsed JSON object or array. */
    private suspend fun call(vararg params: Pair<String, String>): Any = withContext(Dispatchers.IO) {
        val url = "${session.server}/player_api.php".toHttpUrlOrNull()?.newBuilder()
            ?: throw XtreamException("Ongeldig serveradres: ${session.server}")
        url.addQueryParameter("username", session.username).addQueryParameter("password", session.password)
        for ((k, v) in params) url.addQueryParameter(k, v)
        val body = try {
            http.newCall(Request.Builder().url(url.build()).build()).execute().use { r ->
                when {
                    r.code == 401 || r.code == 403 -> throw XtreamException("Gebruikersnaam of wachtwoord onjuist")
                    !r.isSuccessful -> throw XtreamException("De server gaf een fout (HTTP ${r.code})")
                }
                r.body?.string().orEmpty()
            }
        } catch (e: IOException) {
            throw XtreamException("Server niet bereikbaar: ${e.message ?: e.javaClass.simpleName}")
        }
        try {
            JSONTokener(body).nextValue() ?: throw JSONException("leeg")
        } catch (e: JSONException) {
            throw XtreamException("Onverwacht antwoord van de server")
        }
    }

    private suspend fun list(vararg params: Pair<String, String>): List<JSONObject> {
        // An empty answer may come as [] or {}; anything that is not an array holds no items.
        val arr = call(*params) as? JSONArray ?: return emptyList()
        return List(arr.length()) { arr.optJSONObject(it) }.filterNotNull()
    }

    private suspend fun obj(vararg params: Pair<String, String>): JSONObject =
        call(*params) as? JSONObject ?: throw XtreamException("Onverwacht antwoord van de server")

    suspend fun authenticate(): AccountInfo {
        val json = obj()
        val user = json.optJSONObject("user_info")
        if (user == null || user.optInt("auth", 0) == 0) throw XtreamException("Gebruikersnaam of wachtwoord onjuist")
        return AccountInfo(
            status = user.str("status") ?: "Onbekend",
            expires = user.str("exp_date")?.toLongOrNull(),
            maxConnections = user.str("max_connections")?.toIntOrNull(),
            activeConnections = user.str("active_cons")?.toIntOrNull(),
            message = user.str("message"),
            timezone = json.optJSONObject("server_info")?.str("timezone"),
        )
    }

    suspend fun categories(type: ContentType): List<Category> {
        val action = when (type) {
            ContentType.LIVE -> "get_live_categories"
            ContentType.MOVIES -> "get_vod_categories"
            ContentType.SERIES -> "get_series_categories"
        }
        return list("action" to action).mapNotNull { o ->
            val id = o.str("category_id") ?: return@mapNotNull null
            Category(id, o.str("category_name") ?: id)
        }
    }

    /** Live channels in the server's order. */
    suspend fun channels(categoryId: String): List<Tile> =
        list("action" to "get_live_streams", "category_id" to categoryId).mapNotNull { liveTile(it) }

    suspend fun movies(categoryId: String): List<Tile> =
        list("action" to "get_vod_streams", "category_id" to categoryId).mapNotNull { movieTile(it) }

    suspend fun shows(categoryId: String): List<Tile> =
        list("action" to "get_series", "category_id" to categoryId).mapNotNull { showTile(it) }

    private fun liveTile(o: JSONObject): Tile? {
        val id = o.str("stream_id") ?: return null
        // Catch-up days count only when the channel says it keeps an archive.
        val archive = if (o.str("tv_archive") == "1") o.str("tv_archive_duration")?.toIntOrNull() ?: 0 else 0
        return Tile(id, o.str("name") ?: id, o.str("stream_icon"), null, o.str("added")?.toLongOrNull() ?: 0,
            o.str("epg_channel_id"), archive)
    }

    private fun movieTile(o: JSONObject): Tile? {
        val id = o.str("stream_id") ?: return null
        return Tile(id, o.str("name") ?: id, o.str("stream_icon"), o.str("rating"), o.str("added")?.toLongOrNull() ?: 0)
    }

    private fun showTile(o: JSONObject): Tile? {
        val id = o.str("series_id") ?: return null
        return Tile(id, o.str("name") ?: id, o.str("cover"), o.str("rating"), o.str("last_modified")?.toLongOrNull() ?: 0)
    }

    suspend fun movieDetail(id: String): MovieDetail {
        val json = obj("action" to "get_vod_info", "vod_id" to id)
        val info = json.optJSONObject("info") ?: JSONObject()
        val data = json.optJSONObject("movie_data") ?: throw XtreamException("Film niet gevonden")
        return MovieDetail(
            id = id,
            name = data.str("name") ?: info.str("name") ?: id,
            originalName = info.str("o_name"),
            poster = info.str("movie_image"),
            backdrop = info.optJSONArray("backdrop_path")?.optString(0)?.ifBlank { null },
            plot = info.str("plot"),
            genre = info.str("genre"),
            cast = info.str("cast"),
            director = info.str("director"),
            year = info.str("releasedate")?.take(4),
            duration = info.str("duration"),
            rating = info.str("rating"),
            country = info.str("country"),
            age = info.str("age"),
            trailer = info.str("youtube_trailer"),
            added = data.str("added")?.toLongOrNull() ?: 0,
            ext = data.str("container_extension") ?: "mp4",
        )
    }

    suspend fun showDetail(id: String): ShowDetail {
        val json = obj("action" to "get_series_info", "series_id" to id)
        val info = json.optJSONObject("info") ?: throw XtreamException("Serie niet gevonden")
        // "episodes" maps a season number to its episodes; a show without any sends [] instead.
        val seasons = sortedMapOf<Int, List<Episode>>()
        json.optJSONObject("episodes")?.let { bySeason ->
            for (key in bySeason.keys()) {
                val arr = bySeason.optJSONArray(key) ?: continue
                val season = key.toIntOrNull() ?: continue
                seasons[season] = List(arr.length()) { arr.optJSONObject(it) }.filterNotNull().mapNotNull { e ->
                    val epInfo = e.optJSONObject("info")
                    Episode(
                        id = e.str("id") ?: return@mapNotNull null,
                        season = season,
                        number = e.str("episode_num")?.toIntOrNull() ?: 0,
                        title = e.str("title") ?: "",
                        ext = e.str("container_extension") ?: "mp4",
                        image = epInfo?.str("movie_image"),
                        plot = epInfo?.str("plot"),
                        duration = epInfo?.str("duration"),
                    )
                }.sortedBy { it.number }
            }
        }
        return ShowDetail(
            id = id,
            name = info.str("name") ?: id,
            cover = info.str("cover"),
            backdrop = info.optJSONArray("backdrop_path")?.optString(0)?.ifBlank { null },
            plot = info.str("plot"),
            genre = info.str("genre"),
            cast = info.str("cast"),
            director = info.str("director"),
            year = info.str("releaseDate")?.take(4),
            rating = info.str("rating"),
            trailer = info.str("youtube_trailer"),
            seasons = seasons,
        )
    }

    /**
     * Scans the type's whole list once. Every title goes to [onItem] with its category id; the
     * result holds the titles of [wanted] categories whose year (from the name, else the release
     * date) is [minYear] or later, newest added first, at most [limit].
     */
    suspend fun newest(
        type: ContentType, wanted: Set<String>, minYear: Int, limit: Int,
        onItem: (Tile, String?) -> Unit,
    ): List<Tile> {
        val items = when (type) {
            ContentType.MOVIES -> list("action" to "get_vod_streams").mapNotNull { o -> movieTile(o)?.let { it to o } }
            ContentType.SERIES -> list("action" to "get_series").mapNotNull { o -> showTile(o)?.let { it to o } }
            ContentType.LIVE -> return emptyList()
        }
        val picked = ArrayList<Tile>()
        for ((tile, o) in items) {
            val category = o.str("category_id")
            onItem(tile, category)
            val year = yearInTitle(tile.name) ?: (o.str("releaseDate") ?: o.str("releasedate"))?.take(4)?.toIntOrNull()
            if (category in wanted && year != null && year >= minYear) picked += tile
        }
        return picked.sortedByDescending { it.added }.take(limit)
    }

    /** Programmes now and next; titles and descriptions come base64-encoded. */
    suspend fun shortEpg(streamId: String): List<EpgEntry> =
        epgListings(obj("action" to "get_short_epg", "stream_id" to streamId))

    /** Every programme the server keeps for the stream, with its archive flag. */
    suspend fun fullEpg(streamId: String): List<EpgEntry> =
        epgListings(obj("action" to "get_simple_data_table", "stream_id" to streamId))

    private fun epgListings(json: JSONObject): List<EpgEntry> {
        val arr = json.optJSONArray("epg_listings") ?: return emptyList()
        return List(arr.length()) { arr.optJSONObject(it) }.filterNotNull().mapNotNull { o ->
            val start = o.str("start_timestamp")?.toLongOrNull() ?: return@mapNotNull null
            val end = o.str("stop_timestamp")?.toLongOrNull() ?: return@mapNotNull null
            EpgEntry(unbase64(o.str("title")) ?: "", unbase64(o.str("description")), start, end,
                o.str("has_archive") == "1")
        }.sortedBy { it.start }
    }

    private fun unbase64(s: String?): String? = s?.let {
        try { String(Base64.decode(it, Base64.DEFAULT)) } catch (e: IllegalArgumentException) { it }
    }?.ifBlank { null }

    /** A field as text: null when missing, JSON null or blank; numbers come back as their digits. */
    private fun JSONObject.str(key: String): String? =
        opt(key)?.takeIf { it != JSONObject.NULL }?.toString()?.takeIf { it.isNotBlank() }
}
