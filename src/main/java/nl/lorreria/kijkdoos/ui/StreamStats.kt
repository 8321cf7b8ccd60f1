/*
 * Collects the video decoder name and a running dropped-frame count from ExoPlayer analytics
 * callbacks. On each rows call it combines them with the player's live formats, tracks, buffer,
 * position and a bandwidth estimate into label/value pairs for StreamInfoPanel. The instance must
 * be added to the player as an analytics listener before playback, or the decoder row stays absent
 * and drops stay at zero. Only the two callbacks that change state are overridden.
 */
package nl.lorreria.kijkdoos.ui

import android.content.Context

import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

/**
 * Houdt de gebruikte videodecoder en het aantal gedropte frames bij en zet samen met de
 * bandbreedteschatting en de formaten van de speler de rijen voor het infopaneel op.
 *
 * Steunt op de publieke ExoPlayer-API; moet vanaf de thread van de speler worden geraadpleegd.
 */
class StreamStats(context: Context) : AnalyticsListener {

    /**
     * Uses the application context so no activity is held; the estimate reflects the player's own
     * loads only if the player reports to this same singleton meter.
     */
    private val bandwidth = DefaultBandwidthMeter.getSingletonInstance(context.applicationContext)

    /**
     * Null until a video decoder initializes, and rows omits the Decoder row while it is null;
     * nothing here clears it again.
     */
    private var decoder: String? = null
    /**
     * Running total of all drop reports, only ever increased, so it spans every media item played
     * during this instance's lifetime.
     */
    private var dropped = 0

    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {
        // Overwrites any earlier name, so after a decoder switch rows shows the newest one.
        decoder = decoderName
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        // Reports accumulate, e.g. reports of 3 and then 5 frames give 8.
        dropped += droppedFrames
    }

    /** Rijen voor het infopaneel; bij [live] krijgt de bron een live-voorvoegsel en vervalt de positie. */
    fun rows(player: ExoPlayer, live: Boolean): List<Pair<String, String>> {
        // Either format can be null before the player has picked one, and that selects the
        // fallback rows below.
        val video = player.videoFormat // huidige videoformaat, of null
        val audio = player.audioFormat
        val out = mutableListOf<Pair<String, String>>()
        // The container name comes from the video format, so with no video yet it reads
        // "onbekend", e.g. live MP4 gives "Live (HLS) · MP4".
        out += "Bron" to (if (live) "Live (HLS) · " else "") + containerName(video?.containerMimeType)

        if (video != null) {
            // Only width is checked for a known resolution, e.g. 1920 by 1080 gives "1920×1080".
            val res = if (video.width > 0) "${video.width}×${video.height}" else "onbekend"
            // fmt always yields a comma, so trimming zeros stops there and then the bare comma
            // goes: 25.0 gives "25,00", then "25", while 23.5 gives "23,5" and 29.97 stays
            // "29,97".
            val fps = if (video.frameRate > 0f) " @ ${fmt(video.frameRate.toDouble(), 2).trimEnd('0').trimEnd(',')} fps" else ""
            out += "Resolutie" to "$res$fps"
            // The raw codecs string is appended in parentheses when present, e.g. "H.264 (AVC)
            // (avc1.640028)".
            out += "Videocodec" to codecName(video.sampleMimeType) + (video.codecs?.let { " ($it)" } ?: "")
            out += "Videobitrate" to bitrate(video)
        } else {
            // With no video format, this single row replaces the resolution, codec and bitrate
            // rows.
            out += "Video" to "nog geen beeld geladen"
        }
        if (audio != null) {
            // listOfNotNull drops unknown channel counts and sample rates, so only known parts
            // join with " · "; 48000 Hz gives "48" kHz and 44100 gives "44,1".
            out += "Audio" to listOfNotNull(
                codecName(audio.sampleMimeType),
                audio.channelCount.takeIf { it > 0 }?.let(::audioChannelsName),
                audio.sampleRate.takeIf { it > 0 }?.let { "${fmt(it / 1000.0, 1).trimEnd('0').trimEnd(',')} kHz" },
            ).joinToString(" · ")
            out += "Audiobitrate" to bitrate(audio)
        }

        // A non-positive estimate means the meter has not measured yet and is shown as unknown.
        val est = bandwidth.getBitrateEstimate()
        out += "Doorvoer (schatting)" to if (est > 0) fmtBitrate(est) else "nog niet bekend"

        // The buffered duration in milliseconds becomes seconds with one decimal, e.g. 12_340
        // gives "12,3 s vooruit".
        out += "Buffer" to "${fmt(player.totalBufferedDuration.toDouble() / 1000, 1)} s vooruit"
        // Live streams and unknown durations, which the player reports as a negative constant, get
        // no position row.
        if (!live && player.duration > 0) {
            out += "Positie" to "${clock(player.currentPosition)} / ${clock(player.duration)}"
        }

        decoder?.let {
            // Decodernamen van Google's eigen codecs of met "sw" erin gelden als software.
            val software = it.startsWith("c2.android.") ||
                it.startsWith("OMX.google.") ||
                it.contains("sw", ignoreCase = true)
            // Names that match none of the software tests are labelled hardware, e.g.
            // "c2.android.avc.decoder" is software.
            out += "Decoder" to it + if (software) " (software)" else " (hardware)"
        }
        // Always present, showing 0 before any drop is reported.
        out += "Frames gedropt" to dropped.toString()

        val tracks = player.currentTracks
        // A group can hold several tracks, so the counts below sum group lengths, e.g. audio
        // groups of 1 and 2 tracks give "3 (nl, en)".
        val audioGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }
        val subGroups = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }
        out += "Audiosporen" to if (audioGroups.isEmpty()) "geen" else
            "${audioGroups.sumOf { it.length }} (${languages(audioGroups)})"
        out += "Ondertitels" to if (subGroups.isEmpty()) "geen" else
            "${subGroups.sumOf { it.length }} (${languages(subGroups)})"
        // Rows come out in a fixed order, and StreamInfoPanel shows them in exactly that order.
        return out
    }
}
