/*
 * Collects the video decoder name and a running dropped-frame count from ExoPlayer analytics
 * callbacks. On each rows call it combines them with the player's live formats, tracks, buffer,
 * position and a bandwidth estimate into label/value pairs for StreamInfoPanel. The instance must
 * be added to the player as an analytics listener before playback, or the decoder row stays absent
 * and drops stay at zero. Only two callbacks change state; every other override has an empty body.
 */
package nl.lorreria.kijkdoos.ui

import android.content.Context

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

import java.io.IOException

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

    /**
     * From here on, overrides ignore their events; formats, tracks and sizes are read from the
     * player when rows runs.
     */
    override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) {}

    /**
     * The deprecated overloads also get empty bodies, so neither the old nor the new form of an
     * event changes anything here.
     */
    @Deprecated("Deprecated in Java")
    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializationDurationMs: Long,
    ) {}

    @Deprecated("Deprecated in Java")
    override fun onCues(eventTime: EventTime, cues: List<Cue>) {}

    override fun onCues(eventTime: EventTime, cueGroup: CueGroup) {}

    @Deprecated("Deprecated in Java")
    override fun onPositionDiscontinuity(
        eventTime: EventTime,
        reason: Int,
    ) {}

    @Deprecated("Deprecated in Java")
    override fun onVideoSizeChanged(
        eventTime: EventTime,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float,
    ) {}

    override fun onPositionDiscontinuity(
        eventTime: EventTime,
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {}

    @Deprecated("Deprecated in Java")
    override fun onVideoDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializationDurationMs: Long,
    ) {}

    @Deprecated("Deprecated in Java")
    override fun onLoadStarted(
        eventTime: EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {}

    override fun onAudioDecoderInitialized(
        eventTime: EventTime,
        decoderName: String,
        initializedTimestampMs: Long,
        initializationDurationMs: Long,
    ) {}

    @Deprecated("Deprecated in Java")
    override fun onSeekStarted(eventTime: EventTime) {}

    override fun onAudioAttributesChanged(eventTime: EventTime, audioAttributes: AudioAttributes) {}

    override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {}

    override fun onAudioDecoderReleased(eventTime: EventTime, decoderName: String) {}

    override fun onAudioDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    override fun onAudioEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    override fun onAudioInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {}

    override fun onAudioPositionAdvancing(eventTime: EventTime, playoutStartSystemTimeMs: Long) {}

    override fun onAudioSessionIdChanged(eventTime: EventTime, audioSessionId: Int) {}

    override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {}

    override fun onAudioTrackInitialized(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {}

    override fun onAudioTrackReleased(eventTime: EventTime, audioTrackConfig: AudioSink.AudioTrackConfig) {}

    override fun onAudioUnderrun(eventTime: EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {}

    override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) {}

    /**
     * The estimate passed here is not kept; rows reads the meter directly instead.
     */
    override fun onBandwidthEstimate(eventTime: EventTime, totalLoadTimeMs: Int, totalBytesLoaded: Long, bitrateEstimate: Long) {}

    override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) {}

    override fun onDeviceVolumeChanged(eventTime: EventTime, volume: Int, muted: Boolean) {}

    override fun onDownstreamFormatChanged(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

    override fun onDrmKeysRemoved(eventTime: EventTime) {}

    @Deprecated("Deprecated in Java")
    override fun onDrmKeysLoaded(eventTime: EventTime) {}

    override fun onDrmKeysLoaded(eventTime: EventTime, info: androidx.media3.exoplayer.drm.KeyRequestInfo) {}

    override fun onDrmKeysRestored(eventTime: EventTime) {}

    override fun onDrmSessionAcquired(eventTime: EventTime, state: Int) {}

    @Deprecated("Deprecated in Java")
    override fun onDrmSessionAcquired(eventTime: EventTime) {}

    override fun onDrmSessionManagerError(eventTime: EventTime, error: Exception) {}

    override fun onDrmSessionReleased(eventTime: EventTime) {}

    override fun onDroppedSeeksWhileScrubbing(eventTime: EventTime, count: Int) {}

    /**
     * Batched events are ignored too, so rows stays the only place that gathers player state.
     */
    override fun onEvents(player: Player, events: AnalyticsListener.Events) {}

    override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {}

    override fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

    override fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

    override fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {}

    @Deprecated("Deprecated in Java")
    override fun onLoadingChanged(eventTime: EventTime, isLoading: Boolean) {}

    override fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, retryCount: Int) {}

    override fun onMaxSeekToPreviousPositionChanged(eventTime: EventTime, maxSeekToPreviousPositionMs: Long) {}

    override fun onMediaItemTransition(eventTime: EventTime, mediaItem: MediaItem?, reason: Int) {}

    override fun onMediaMetadataChanged(eventTime: EventTime, mediaMetadata: MediaMetadata) {}

    override fun onMetadata(eventTime: EventTime, metadata: Metadata) {}

    override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) {}

    override fun onPlaybackStateChanged(eventTime: EventTime, state: Int) {}

    override fun onPlaybackSuppressionReasonChanged(eventTime: EventTime, playbackSuppressionReason: Int) {}

    override fun onPlayerError(eventTime: EventTime, error: PlaybackException) {}

    override fun onPlayerErrorChanged(eventTime: EventTime, error: PlaybackException?) {}

    override fun onPlayerReleased(eventTime: EventTime) {}

    @Deprecated("Deprecated in Java")
    override fun onPlayerStateChanged(eventTime: EventTime, playWhenReady: Boolean, playbackState: Int) {}

    override fun onPlayWhenReadyChanged(eventTime: EventTime, playWhenReady: Boolean, reason: Int) {}

    override fun onPlaylistMetadataChanged(eventTime: EventTime, playlistMetadata: MediaMetadata) {}

    override fun onRenderedFirstFrame(eventTime: EventTime, output: Any, renderTimeMs: Long) {}

    override fun onRendererReadyChanged(eventTime: EventTime, rendererIndex: Int, rendererType: Int, ready: Boolean) {}

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {}

    override fun onSeekBackIncrementChanged(eventTime: EventTime, seekBackIncrementMs: Long) {}

    override fun onSeekForwardIncrementChanged(eventTime: EventTime, seekForwardIncrementMs: Long) {}

    override fun onShuffleModeChanged(eventTime: EventTime, shuffleModeEnabled: Boolean) {}

    override fun onSkipSilenceEnabledChanged(eventTime: EventTime, skipSilenceEnabled: Boolean) {}

    override fun onSurfaceSizeChanged(eventTime: EventTime, width: Int, height: Int) {}

    override fun onTimelineChanged(eventTime: EventTime, reason: Int) {}

    override fun onTrackSelectionParametersChanged(eventTime: EventTime, trackSelectionParameters: TrackSelectionParameters) {}

    /**
     * Track changes are not stored; rows reads player.currentTracks at call time.
     */
    override fun onTracksChanged(eventTime: EventTime, tracks: Tracks) {}

    override fun onUpstreamDiscarded(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {}

    override fun onVideoDecoderReleased(eventTime: EventTime, decoderName: String) {}

    override fun onVideoDisabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    override fun onVideoEnabled(eventTime: EventTime, decoderCounters: DecoderCounters) {}

    override fun onVideoFrameProcessingOffset(eventTime: EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {}

    override fun onVideoInputFormatChanged(eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {}

    override fun onVolumeChanged(eventTime: EventTime, volume: Float) {}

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
