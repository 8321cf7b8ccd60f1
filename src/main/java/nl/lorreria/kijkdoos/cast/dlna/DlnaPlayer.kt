/*
 * Adapts Media3's player contract to a DLNA renderer: Media3 calls the handle methods, which
 * update local fields and start, steer or close one DlnaPlayback session at a time, and getState
 * rebuilds the whole player state from those fields each time Media3 asks. Callbacks from a
 * session arrive on a Sink, which posts them to the player's looper, drops any whose session has
 * since been replaced or closed, and then calls invalidateState so Media3 reads the state again.
 * The TV's progress is kept as a known position plus the moment it was known, and it is
 * extrapolated while the TV reports playing. A session starts only once the player is prepared and
 * has an item with a URI. Volume, mute, stop and notice events are also exposed as flows for the
 * UI.
 */
package nl.lorreria.kijkdoos.cast.dlna

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.SimpleBasePlayer.MediaItemData
import androidx.media3.common.SimpleBasePlayer.PositionSupplier
import androidx.media3.common.SimpleBasePlayer.State
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A Media3 [SimpleBasePlayer] that drives a DLNA renderer through [DlnaPlayback], so the
 * media session can control playback on the TV.
 */
internal class DlnaPlayer(
    /** The receiver this player feeds. */
    val device: DlnaDevice,
    private val isLive: (MediaItem) -> Boolean,
    looper: Looper = Looper.getMainLooper(),
) : SimpleBasePlayer(looper) {

    /**
     * Runs on the player's looper, so Sink callbacks run on the same thread as the handle methods
     * and getState; release clears everything still queued on it.
     */
    private val handler = Handler(looper)

    /**
     * One renderer for the player's lifetime, shared by every session it starts.
     */
    private val renderer = DlnaRenderer(device)

    /**
     * Starts true, so a prepared item plays at once; the TV's own play and pause reports overwrite
     * it too.
     */
    private var playWhenReady = true

    /**
     * Last state the TV reported, or that a call assumed; getState maps it to a Media3 playback
     * state.
     */
    private var tv = Tv.Idle

    /**
     * True from prepare until stop or a TV failure; sessions start only while it is set.
     */
    private var prepared = false

    /**
     * Set once by release; queued callbacks do nothing afterwards.
     */
    private var released = false

    /**
     * The running session, or null; a Sink callback counts only while its owner is this exact
     * object.
     */
    private var session: DlnaPlayback? = null

    /**
     * Only one item is played; any other items in the list are ignored.
     */
    private var item: MediaItem? = null

    /**
     * A live item is never seekable and always starts at 0.
     */
    private var live = false

    /**
     * Last known position in ms; posAt is the base from which it is extrapolated.
     */
    private var posMs = 0L

    /** Elapsed-realtime moment at which [posMs] was last known. */
    private var posAt = 0L

    /**
     * Duration reported by the TV; 0 means unknown, which disables seeking and the upper clamp.
     */
    private var lengthMs = 0L

    /** Pause as soon as the TV starts, because pause was requested while it was still loading. */
    private var pauseWhenStarted = false

    /**
     * Set by a TV failure; reported as the player error only while the state is IDLE.
     */
    private var error: PlaybackException? = null

    /**
     * Null until the TV reports it or a set succeeds; while null, stepVolume cannot compute a
     * step.
     */
    private var volume: Int? = null

    /**
     * Null until known; getState reports null as not muted.
     */
    private var muted: Boolean? = null

    /**
     * True only after the TV stopped playback itself; cleared when an item is set, on stop and
     * when a session starts.
     */
    private val _tvStopped = MutableStateFlow(false)
    val tvStopped: StateFlow<Boolean> = _tvStopped.asStateFlow()
    private val _volume = MutableStateFlow<Int?>(null)
    val tvVolume: StateFlow<Int?> = _volume.asStateFlow()
    private val _muted = MutableStateFlow(false)
    val tvMuted: StateFlow<Boolean> = _muted.asStateFlow()
    /**
     * tryEmit never blocks: when subscribers are slow and the 8 buffer slots are full, a notice is
     * dropped.
     */
    private val _notices = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val notices: SharedFlow<String> = _notices.asSharedFlow()

    /** Details of the last failure on the TV, if any. */
    var problem: CastProblem? = null
        private set

    /**
     * Gates the volume commands, the reported maximum volume and every volume change.
     */
    val hasVolumeControl: Boolean get() = device.renderingControl != null

    /**
     * Seeking needs a non-live item whose length the TV has reported.
     */
    private val seekable: Boolean get() = !live && lengthMs > 0

    /**
     * Monotonic clock, so extrapolation is unaffected by changes to the wall clock.
     */
    private fun now(): Long = SystemClock.elapsedRealtime()

    /** The position on the TV, extrapolated while playing and clamped to the known length. */
    private fun currentPos(): Long {
        // Example: posMs 10_000 reported 5 s ago while playing gives 15_000; with lengthMs 12_000
        // the clamp returns 12_000.
        val pos = if (tv == Tv.Playing) now() - posAt + posMs else posMs
        return if (lengthMs > 0) pos.coerceIn(0L, lengthMs) else pos.coerceAtLeast(0L)
    }

    override fun handleSetMediaItems(mediaItems: List<MediaItem>, startIndex: Int, startPositionMs: Long): ListenableFuture<*> {

        // An unset index means 0; an index out of range falls back to the first item; an empty
        // list leaves item null.
        val chosen = mediaItems.getOrNull(if (startIndex == C.INDEX_UNSET) 0 else startIndex)
            ?: mediaItems.firstOrNull()
        item = chosen
        // A new uid makes Media3 treat this as a new item, even if it is the same MediaItem.
        itemUid += 1

        live = chosen?.let(isLive) ?: false
        // Example: startPositionMs 30_000 on a non-live item keeps 30_000; live, unset or negative
        // values give 0.
        posMs = if (live || startPositionMs == C.TIME_UNSET || startPositionMs < 0) 0 else startPositionMs
        posAt = now()
        lengthMs = 0
        problem = null
        error = null
        _tvStopped.value = false
        tv = Tv.Idle
        // Before prepare, any running session is closed so the old media stops; handlePrepare
        // starts the new one later.
        if (prepared && item != null) startSession(posMs) else closeSession()
        return Futures.immediateVoidFuture()
    }

    override fun handlePrepare(): ListenableFuture<*> {
        // Repeated prepare calls are no-ops while a session runs; a failure clears prepared, so
        // the next prepare restarts.
        if (!prepared || tv == Tv.Failed || session == null) {
            prepared = true
            error = null
            if (item != null) startSession(posMs)
        }
        return Futures.immediateVoidFuture()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        this.playWhenReady = playWhenReady
        // A pause asked for before the TV plays is remembered and applied in Sink.state once
        // playback starts.
        pauseWhenStarted = !playWhenReady && (tv == Tv.Loading || tv == Tv.Idle)
        val s = session ?: return Futures.immediateVoidFuture()
        if (!prepared) return Futures.immediateVoidFuture()
        when (tv) {
            // A session stopped on the TV cannot resume, so play restarts it at the last position
            // (0 for live).
            Tv.StoppedOnTv -> if (playWhenReady) startSession(if (live) 0 else posMs)
            // In Idle, Loading, Ended or Failed nothing is sent; a pause during loading is covered
            // by pauseWhenStarted.
            Tv.Playing, Tv.Paused -> s.setPaused(!playWhenReady)
            else -> {}
        }
        return Futures.immediateVoidFuture()
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: @Player.Command Int): ListenableFuture<*> {
        // Example: -500 becomes 0; any seek on a live item targets 0.
        val target = if (positionMs == C.TIME_UNSET || live) 0L else positionMs.coerceAtLeast(0L)
        val s = session
        if (item == null) return Futures.immediateVoidFuture()
        // Before prepare, only the position is stored; handlePrepare starts the session from it.
        if (!prepared) {
            posMs = target; posAt = now()
            return Futures.immediateVoidFuture()
        }
        // With no usable session, seeking restarts playback at the target instead.
        if (s == null || tv == Tv.Ended || tv == Tv.StoppedOnTv || tv == Tv.Failed) {
            posMs = target; posAt = now()
            startSession(target)
        } else if (seekable) {
            posMs = target; posAt = now()
            s.seek(target)
        } else {
            // Seeking is refused here: the position stays unchanged and a notice is emitted
            // instead.
            _notices.tryEmit("Spoelen kan bij deze uitzending niet op de tv.")
        }
        return Futures.immediateVoidFuture()
    }

    /**
     * The item and posMs are kept, so a later prepare starts again from the last position.
     */
    override fun handleStop(): ListenableFuture<*> {
        closeSession()
        prepared = false
        error = null
        tv = Tv.Idle
        _tvStopped.value = false
        return Futures.immediateVoidFuture()
    }

    override fun handleRelease(): ListenableFuture<*> {
        closeSession()
        released = true
        // Drops pending callbacks; the released flag also stops any that were already taken from
        // the queue.
        handler.removeCallbacksAndMessages(null)
        return Futures.immediateVoidFuture()
    }

    override fun handleSetDeviceVolume(deviceVolume: Int, flags: @C.VolumeFlags Int): ListenableFuture<*> {
        setTvVolume(deviceVolume)
        return Futures.immediateVoidFuture()
    }

    /**
     * Does nothing while the TV volume is unknown; see stepVolume.
     */
    override fun handleIncreaseDeviceVolume(flags: @C.VolumeFlags Int): ListenableFuture<*> {
        stepVolume(+VOLUME_STEP)
        return Futures.immediateVoidFuture()
    }

    override fun handleDecreaseDeviceVolume(flags: @C.VolumeFlags Int): ListenableFuture<*> {
        stepVolume(-VOLUME_STEP)
        return Futures.immediateVoidFuture()
    }

    override fun handleSetDeviceMuted(muted: Boolean, flags: @C.VolumeFlags Int): ListenableFuture<*> {
        setTvMuted(muted)
        return Futures.immediateVoidFuture()
    }

    /** Sets the TV's volume (0–100), if it can be controlled. */
    private fun setTvVolume(level: Int) {
        // Without a session the request is dropped and not stored; example: 105 becomes 100.
        val s = session ?: return
        if (!hasVolumeControl) return
        val v = level.coerceIn(0, 100)
        volume = v; _volume.value = v
        s.setVolume(v)
        // Makes Media3 read the new volume and notify its listeners.
        invalidateState()
    }

    /** Mutes or unmutes the TV, if it can be controlled. */
    fun setTvMuted(muted: Boolean) {
        val s = session ?: return
        if (!hasVolumeControl) return
        this.muted = muted; _muted.value = muted
        s.setMuted(muted)
        invalidateState()
    }

    /** Changes the TV's volume by [delta]; returns the new level, or null if it is unknown. */
    fun stepVolume(delta: Int): Int? {
        if (!hasVolumeControl) return null
        // Example: volume 99 plus 2 gives 100; 1 minus 2 gives 0; an unknown volume returns null
        // and sends nothing.
        val level = volume?.plus(delta)?.coerceIn(0, 100) ?: return null
        setTvVolume(level)
        return level
    }

    /**
     * An empty string when there is no session or the session has no state yet.
     */
    val tvState: String get() = session?.lastState ?: ""

    /** The MIME type of the current playback on the TV, if known. */
    val mime: String? get() = session?.mime

    override fun getState(): State {

        // Rebuilt on each call, so the seek and volume commands come and go as live, length and
        // control change.
        val commandsBuilder = Player.Commands.Builder()
            .addAll(
                Player.COMMAND_PLAY_PAUSE,
                Player.COMMAND_PREPARE,
                Player.COMMAND_STOP,
                Player.COMMAND_SET_MEDIA_ITEM,
                Player.COMMAND_GET_CURRENT_MEDIA_ITEM,
                Player.COMMAND_GET_TIMELINE,
                Player.COMMAND_GET_METADATA,
                Player.COMMAND_RELEASE,
                Player.COMMAND_SEEK_TO_DEFAULT_POSITION,
                Player.COMMAND_GET_DEVICE_VOLUME,
            )
        if (seekable) {
            commandsBuilder.addAll(
                Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
                Player.COMMAND_SEEK_BACK,
                Player.COMMAND_SEEK_FORWARD,
            )
        }
        if (hasVolumeControl) {
            commandsBuilder.addAll(
                Player.COMMAND_SET_DEVICE_VOLUME_WITH_FLAGS,
                Player.COMMAND_ADJUST_DEVICE_VOLUME_WITH_FLAGS,
            )
        }
        val commands = commandsBuilder.build()

        val deviceInfo = DeviceInfo.Builder(DeviceInfo.PLAYBACK_TYPE_REMOTE)
            .setMinVolume(0)
            .setMaxVolume(if (hasVolumeControl) 100 else 0)
            .build()

        val state = State.Builder()
            .setAvailableCommands(commands)
            .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE)
            .setDeviceInfo(deviceInfo)
            .setDeviceVolume(if (hasVolumeControl) volume ?: 0 else 0)
            .setIsDeviceMuted(muted == true)

        val current = item
        // Without an item the player is IDLE with an empty playlist, whatever the TV did.
        if (current == null) {
            state.setPlaybackState(Player.STATE_IDLE)
            state.setPlaylist(ImmutableList.of<MediaItemData>())
            return state.build()
        }

        // Media3 wants microseconds: 90_000 ms becomes 90_000_000 µs; unknown or live stays unset.
        val durationUs = if (live || lengthMs <= 0) C.TIME_UNSET else lengthMs * 1000
        val itemData = MediaItemData.Builder(itemUid)
            .setMediaItem(current)
            .setDurationUs(durationUs)
            .setIsSeekable(seekable)
            .setIsDynamic(live)
            .build()

        // Order matters: an error or an unprepared player wins over any TV state.
        val derived = when {
            error != null -> Player.STATE_IDLE
            !prepared -> Player.STATE_IDLE
            tv == Tv.Idle || tv == Tv.Loading -> Player.STATE_BUFFERING
            tv == Tv.Ended -> Player.STATE_ENDED
            tv == Tv.Failed -> Player.STATE_IDLE
            else -> Player.STATE_READY
        }

        val position = currentPos()
        state.setPlaylist(ImmutableList.of(itemData))
        state.setCurrentMediaItemIndex(0)
        // Only while playing does Media3 advance the position itself between TV reports; otherwise
        // it stays fixed.
        state.setContentPositionMs(
            if (tv == Tv.Playing && derived == Player.STATE_READY) {
                PositionSupplier.getExtrapolating(position, 1.0f)
            } else {
                PositionSupplier.getConstant(position)
            },
        )
        state.setPlaybackState(derived)
        state.setPlayerError(if (derived == Player.STATE_IDLE) error else null)
        state.setIsLoading(derived == Player.STATE_BUFFERING)

        return state.build()
    }

    /** Opaque identity of the current item for Media3; bumped for every new item. */
    private var itemUid = 0

    /** Closes the current session, if any, and forgets it first so its late callbacks are ignored. */
    private fun closeSession() {
        val done = session ?: return
        session = null
        done.close(true)
    }

    /**
     * Plays [item] on the TV at [startMs]. Always tears the previous session down first.
     */
    private fun startSession(startMs: Long) {
        // With no item or no URI this returns after closing the previous session, leaving the TV
        // state as it was.
        closeSession()
        val current = item ?: return
        val url = current.localConfiguration?.uri?.toString() ?: return
        pauseWhenStarted = false

        // Owner and session are both set before start, so the new playback's first callbacks
        // already match.
        val transport = Sink()
        val started = DlnaPlayback(renderer, transport)
        transport.owner = started
        session = started
        tv = Tv.Loading
        error = null
        problem = null
        _tvStopped.value = false
        posMs = startMs
        posAt = now()

        val title = current.mediaMetadata.title?.toString().orEmpty()
        started.start(
            if (live) DlnaMedia.preferredUrl(url) else url,
            title,
            if (live) 0L else startMs,
            live,
        )
        DlnaRuntime.discovery.keep(device.udn)
    }

    /**
     * Receives the callbacks of a [DlnaPlayback] and applies them on the player's looper.
     */
    inner class Sink : DlnaPlayback.Sink {

        /** The playback this sink belongs to ([startSession] assigns it); callbacks from any other are ignored. */
        @Volatile
        var owner: DlnaPlayback? = null

        /**
         * The owner check runs when the block runs, not when the callback arrives, so callbacks
         * queued before closeSession are dropped.
         */
        private fun post(block: () -> Unit) {
            val player = this@DlnaPlayer
            val sink = this
            handler.post {
                // Drop a stale callback (a session we already tore down / replaced).
                if (!player.released && sink.owner != null && sink.owner == player.session) {
                    block()
                    player.invalidateState()
                }
            }
        }

        override fun loading() = post { tv = Tv.Loading }

        override fun failed(message: String, problem: DlnaException?) = post {
            tv = Tv.Failed
            // Clearing prepared lets the next handlePrepare start a new session.
            prepared = false
            // Surface it through the standard player error channel. Stopping on the TV is not a
            // failure: that lands in `stoppedOnTv`.
            this@DlnaPlayer.problem = CastProblem(message, problem?.kind, problem?.code)
            error = PlaybackException(message, null, PlaybackException.ERROR_CODE_REMOTE_ERROR)
        }

        override fun state(playing: Boolean, paused: Boolean) = post {
            posMs = currentPos()
            tv = if (playing) Tv.Playing else Tv.Paused
            // A pause was requested before the TV started: pause it now that it plays.
            if (playing && pauseWhenStarted) {
                pauseWhenStarted = false
                session?.setPaused(true)
                playWhenReady = false
            } else {
                // An external transition (the TV's remote paused / resumed playback):
                playWhenReady = playing
            }
            error = null
            _tvStopped.value = false
            // Extrapolation restarts at this moment from the position reached by it.
            posAt = now()
        }

        override fun position(position: Long, duration: Long) = post {
            this@DlnaPlayer.posMs = position.coerceAtLeast(0)
            posAt = now()
            // A duration of 0 or less keeps the previously known length.
            if (duration > 0) this@DlnaPlayer.lengthMs = duration
        }

        override fun stoppedOnTv() = post {
            // Playback was stopped on the TV itself.
            tv = Tv.StoppedOnTv
            // Shows as paused; a later play restarts the session through handleSetPlayWhenReady.
            this@DlnaPlayer.playWhenReady = false
            _tvStopped.value = true
            _notices.tryEmit("Gestopt op de tv")
        }

        /**
         * Maps to STATE_ENDED; a seek then starts a new session.
         */
        override fun ended() = post { tv = Tv.Ended }

        override fun notice(message: String) = post { _notices.tryEmit(message) }

        override fun volume(percent: Int?, muted: Boolean?) = post {
            // A null field leaves the previous value in place.
            if (percent != null) {
                this@DlnaPlayer.volume = percent
                _volume.value = percent
            }
            if (muted != null) {
                this@DlnaPlayer.muted = muted
                _muted.value = muted
            }
        }
    }

    /**
     * Idle before any session, Loading after start; the other states come only from Sink
     * callbacks.
     */
    enum class Tv {
        Idle,
        Loading,
        Playing,
        Paused,
        StoppedOnTv,
        Ended,
        Failed,
    }

    companion object {
        /** Volume change per step of the device volume keys. */
        const val VOLUME_STEP = 2
    }
}
