/*
 * Loads a URL onto the renderer for one generation: resets tracking state, stops current media,
 * tries candidate formats, starts playback with retry, then reads volume and launches polling. The
 * generation is rechecked after each renderer step so a changed generation stops it silently, and
 * DLNA errors reach sink.failed only while still current.
 */
package nl.lorreria.kijkdoos.cast.dlna

import kotlinx.coroutines.launch

/** Avvia la riproduzione di [url] sulla tv e, se parte, lancia il polling. */
internal suspend fun DlnaPlayback.startPlayback(
    gen: Int, startMs: Long, live: Boolean, url: String, title: String
) {
    if (gen != generation) return
    cancelPoll()
    active = false; seenPlaying = false
    pollFailures = 0
    lastLength = 0; lastPos = startMs.coerceAtLeast(0)
    stoppedPolls = 0; seekSentAt = 0
    this.live = live
    // A negative startMs, such as -1, gives resumeAt 0, and lastPos likewise clamps to 0.
    resumeAt = if (startMs < 0) 0 else startMs
    sink.loading()
    try {
        // Se la tv sta già riproducendo qualcosa, prima la fermo.
        val info = renderer.transportInfo()
        if (info.state in setOf("PLAYING", "PAUSED_PLAYBACK", "PAUSED_RECORDING", "TRANSITIONING")) {
            // A fault reply from stop is ignored, and other errors abort the start.
            try { renderer.stop() } catch (e: DlnaException) { if (!e.isFault) throw e }
        }
        if (gen != generation) return
        // Sink protocols are fetched once and cached, and a failed fetch caches an empty list.
        val cache = sinkCache
            ?: runCatching { renderer.sinkProtocols() }.getOrDefault(emptyList()).also { sinkCache = it }
        // Al massimo provo tre formati; su errore 714 o 704 passo al successivo.
        var lastError: DlnaException? = null
        val fmt = DlnaMedia.mimeCandidates(url, cache).take(3).firstNotNullOfOrNull { format ->
            try {
                renderer.setAvTransportUri(url, DlnaXml.didlLite(title, url, DlnaMedia.protocolInfo(format, live)))
                format
            } catch (e: DlnaException) {
                lastError = e
                if (!e.isFault || (e.code != 714 && e.code != 704)) throw e
                null
            }
        } ?: throw lastError ?: DlnaException(DlnaException.Kind.BadResponse, "SetAVTransportURI")
        sent = true; DlnaRuntime.sentTo(renderer); mime = fmt
        sink.format(fmt)
        if (gen != generation) return
        val started = playWithRetry(gen)
        if (!started || gen != generation) return
        active = true; startedAt = System.currentTimeMillis()
        readVolume()
        poll = scope.launch { pollLoop(this@startPlayback, gen) }
    } catch (e: DlnaException) {
        if (gen == generation) sink.failed(e.dutch, e)
    }
}
