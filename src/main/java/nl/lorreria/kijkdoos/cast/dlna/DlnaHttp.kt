/*
 * Holds one shared OkHttp client for requests to TVs, plus a GET helper that turns every kind of
 * failure into null. Callers needing another configuration can pass their own client to fetchText.
 */
package nl.lorreria.kijkdoos.cast.dlna

import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * HTTP naar de tv: korte time-outs, geen redirects en geen hergebruik van
 * verbindingen.
 */
object DlnaHttp {
    /** Grootste antwoord dat gelezen wordt. */
    private const val MAX_BYTES = 512 * 1024

    const val READ_TIMEOUT_S = 6L

    /** User-Agent voor alle verzoeken aan de tv. */
    const val USER_AGENT = "Kijkdoosje/1.2 (Android) UPnP/1.0 DLNADOC/1.50"

    /**
     * Connecting may take at most 3 seconds and the whole call at most 10. Failed connections are
     * not retried, and a pool of zero idle connections keeps nothing alive between requests.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
        .writeTimeout(READ_TIMEOUT_S, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        // Geen redirects volgen.
        .followRedirects(false)
        .followSslRedirects(false)
        // Geen verbindingen bewaren.
        .connectionPool(ConnectionPool(maxIdleConnections = 0, keepAliveDuration = 1, TimeUnit.SECONDS))
        .build()

    /**
     * Haalt de tekst op een adres op. `null` bij een fout, een foutstatus of
     * een te groot antwoord.
     */
    fun fetchText(url: String, client: OkHttpClient = this.client): String? {
        return try {
            val verzoek = Request.Builder()
                .url(url)
                .header("User-Agent", USER_AGENT)
                // Verbinding na het antwoord sluiten.
                .header("Connection", "close")
                .get()
                .build()
            client.newCall(verzoek).execute().use { resp ->
                val body = resp.body
                // Alleen antwoorden tot MAX_BYTES lezen.
                if (body == null) {
                    null
                } else if (
                    !resp.isSuccessful
                    || body.contentLength() > MAX_BYTES
                ) {
                    // A contentLength of -1 (unknown length) passes this check. In that case the
                    // whole body is read and only its first MAX_BYTES characters are kept.
                    null
                } else {
                    body.string().take(MAX_BYTES)
                }
            }
        } catch (e: Exception) {
            // Timeouts and unreachable hosts also end up here, so a null result does not tell a
            // network error apart from a bad status.
            null
        }
    }
}
