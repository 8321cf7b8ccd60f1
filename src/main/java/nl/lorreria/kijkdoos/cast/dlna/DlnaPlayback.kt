/*
 * One playback session on a TV, driven by DlnaPlayer. Every public call bumps or reads the
 * generation on the caller's thread and queues its renderer work on DlnaRuntime.scope, whose single
 * thread keeps the steps of all sessions in order. A step runs only while its generation is still
 * current, so whatever close or a newer start made stale stops quietly. Seek and volume go through
 * wantSeek and wantVolume, so only the latest of several quick requests is sent. Once playing, the
 * poll loop reads the TV's state and position and reports them to the Sink.
 */
package nl.lorreria.kijkdoos.cast.dlna

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Eén afspeelsessie op een tv; meldt alles wat er gebeurt aan [sink]. */
class DlnaPlayback(internal val renderer: DlnaRenderer, internal val sink: Sink) {

    /** Ontvangt wat de tv doet; wordt aangeroepen op de DLNA-draad. */
    interface Sink {
        fun loading()
        fun failed(message: String, problem: DlnaException?)
        fun state(playing: Boolean, paused: Boolean)
        /** Positie en duur in ms; duur 0 = onbekend. */
        fun position(position: Long, duration: Long)
        fun stoppedOnTv()
        fun ended()
        fun notice(message: String)
        /** null = ongewijzigd. */
        fun volume(level: Int?, muted: Boolean?)
        /** Het MIME-type dat de tv aannam. */
        fun format(mime: String) {}
    }

    internal val scope: CoroutineScope = DlnaRuntime.scope
    internal val pollMs = 1000L

    /** Omhoog bij start en close; werk van een oudere generatie stopt. */
    @Volatile internal var generation = 0
    @Volatile internal var active = false
    @Volatile internal var poll: Job? = null
    @Volatile internal var wantSeek: Long? = null
    @Volatile internal var wantVolume: Int? = null
    /** De laatste toestand die de tv meldde (PLAYING, STOPPED, ...). */
    @Volatile var lastState: String? = null
    @Volatile var mime: String? = null

    internal var seenPlaying = false
    internal var live = false
    internal var sent = false
    internal var pollFailures = 0
    internal var stoppedPolls = 0
    internal var lastLength = 0L
    internal var lastPos = 0L
    internal var resumeAt = 0L
    internal var seekSentAt = 0L
    internal var startedAt = 0L
    internal var sinkCache: List<String>? = null

    fun start(url: String, title: String, startMs: Long, live: Boolean) {
        val gen = ++generation
        scope.launch { startPlayback(gen, startMs, live, url, title) }
    }

    /** Beëindigt de sessie; met [stopOnTv] krijgt de tv een Stop als er iets naartoe ging. */
    fun close(stopOnTv: Boolean) {
        generation++
        cancelPoll()
        if (stopOnTv) scope.launch {
            if (sent && DlnaRuntime.stopPending(renderer)) runCatching { renderer.stop() }
            DlnaRuntime.released(renderer)
        }
    }

    fun setPaused(paused: Boolean) {
        val gen = generation
        scope.launch { applyPaused(gen, paused) }
    }

    fun seek(positionMs: Long) {
        val gen = generation
        wantSeek = positionMs
        scope.launch { seekWantedIfCurrent(gen) }
    }

    fun setVolume(percent: Int) {
        val gen = generation
        wantVolume = percent
        scope.launch { applyWantedVolume(gen) }
    }

    fun setMuted(muted: Boolean) {
        val gen = generation
        scope.launch { applyMute(gen, muted) }
    }

    internal fun cancelPoll() {
        poll?.cancel()
        poll = null
    }

    /** Spoelt naar [targetMs]; [resume] = verder kijken waar de kijker was, na het starten. */
    internal fun seekNow(targetMs: Long, resume: Boolean) {
        try {
            renderer.seek(DlnaXml.formatTime(targetMs))
            seekSentAt = System.currentTimeMillis(); lastPos = targetMs
            sink.position(targetMs, lastLength)
        } catch (e: DlnaException) {
            sink.notice((if (resume) "Verder kijken waar je was lukte niet op de tv. " else "Spoelen lukte niet op de tv. ") + e.dutch)
        }
    }

    /** Play; een tv die nog laadt antwoordt 701, dan nog eens na een halve seconde. */
    internal suspend fun playWithRetry(gen: Int): Boolean {
        for (attempt in 1..PLAY_TRIES) {
            if (gen != generation) return false
            try {
                renderer.play()
                return true
            } catch (e: DlnaException) {
                if (!e.isFault || e.code != 701 || attempt == PLAY_TRIES) throw e
            }
            delay(500)
        }
        return false
    }

    /** Volume en demping van de tv, voor zover hij die kent. */
    internal fun readVolume() {
        if (!renderer.hasRenderingControl) return
        val level = runCatching { renderer.getVolume() }.getOrNull()
        val muted = runCatching { renderer.getMute() }.getOrNull()
        if (level != null || muted != null) sink.volume(level, muted)
    }

    /**
     * Eén blik op de tv: toestand en positie naar de sink. Twee keer STOPPED na het spelen (of lang
     * na de start) betekent klaar aan het eind, of anders gestopt op de tv; drie mislukte polls op
     * rij een fout.
     */
    internal fun pollOnce(gen: Int) {
        if (gen != generation || !active) return
        seekWantedIfCurrent(gen)
        try {
            val state = renderer.transportInfo().state
            val info = renderer.positionInfo()
            pollFailures = 0
            if (gen != generation) return
            val changed = state != lastState
            lastState = state
            when (state) {
                "PLAYING" -> {
                    seenPlaying = true; stoppedPolls = 0
                    if (changed) sink.state(playing = true, paused = false)
                    if (resumeAt > 0 && !live) {
                        val at = resumeAt
                        resumeAt = 0
                        seekNow(at, true)
                    }
                }
                "PAUSED_PLAYBACK", "PAUSED_RECORDING" -> {
                    stoppedPolls = 0
                    if (changed) sink.state(playing = false, paused = true)
                }
                "STOPPED", "NO_MEDIA_PRESENT" -> {
                    if (seenPlaying || System.currentTimeMillis() - startedAt > START_MS) stoppedPolls++
                    if (stoppedPolls >= 2) {
                        active = false; cancelPoll()
                        if (!live && lastLength > 0 && lastPos >= lastLength - END_MS) sink.ended() else sink.stoppedOnTv()
                    }
                    // Gestopt meldt een tv meestal positie 0; de laatste speelpositie blijft staan.
                    return
                }
            }
            // Vlak na een Seek meldt een tv vaak nog de oude plek.
            if (System.currentTimeMillis() - seekSentAt < SEEK_SETTLE_MS) return
            if (info.duration > 0) lastLength = info.duration
            lastPos = info.position
            sink.position(info.position, info.duration)
        } catch (e: DlnaException) {
            if (++pollFailures >= 3 && gen == generation) {
                active = false; cancelPoll()
                sink.failed(e.dutch, e)
            }
        }
    }

    private companion object {
        const val PLAY_TRIES = 5
        /** Zo lang mag een tv na Play nog STOPPED melden zonder te spelen. */
        const val START_MS = 15_000L
        /** Binnen zoveel van het eind gestopt geldt als afgelopen. */
        const val END_MS = 10_000L
        const val SEEK_SETTLE_MS = 2_000L
    }
}
