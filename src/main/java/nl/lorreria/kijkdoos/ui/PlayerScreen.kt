/*
 * The player screen. One ExoPlayer (StreamStats attached from the start) plays whatever this screen
 * is switched to: the item it was opened with, the channels of the zap list, and the channels,
 * films and episodes picked in the menu (BrowserPanel). Every switch goes through switchTo, which
 * loads the new item through prepareWrappedPlayer once the server has a connection free. The cast
 * picker sends it to a DLNA TV (a DlnaPlayer takes over) or a Chromecast (CastPlayer, with Play
 * services), and back. The state lives in plain holders that the helpers in this package share
 * (PlayerListener, LeavePlayerDisposable, loadMovieForZap, recoverFailedMedia, ...).
 */
package nl.lorreria.kijkdoos.ui

import android.content.pm.ActivityInfo
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.cast.CastPlayer
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.common.PlayerTransferState
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.cast.CastSupport
import nl.lorreria.kijkdoos.cast.ChromecastRoutes
import nl.lorreria.kijkdoos.cast.dlna.DlnaPlayer
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime
import nl.lorreria.kijkdoos.cast.dlna.TvVolumeKeys
import nl.lorreria.kijkdoos.data.EpgEntry
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.WatchEntry
import nl.lorreria.kijkdoos.data.nowAndNext

/** Open spelerschermen; het laatste dat sluit geeft de systeembalken en de draaistand terug. */
internal var activePlayerScreens = 0


/** Afspelen mag op de voorgrond; een ander apparaat (cast) speelt ook door als dit scherm weg is. */
internal fun mayPlay(lifecycle: Lifecycle, player: State<Player>) =
    player.value.deviceInfo.playbackType == DeviceInfo.PLAYBACK_TYPE_REMOTE ||
        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

/**
 * Bewaart de positie van wat speelt voor "verder kijken" (Repo laat live en terugkijken liggen).
 * Tijdens een wissel hoort de positie van de speler nog bij het vorige item: dan niets.
 */
internal fun saveProgress(
    transferJob: Array<Job?>, live: MutableState<Boolean>, player: State<Player>, currentUrl: MutableState<String>,
) {
    if (live.value || transferJob[0]?.isActive == true) return
    val p = player.value
    Repo.savePosition(currentUrl.value, p.currentPosition, p.duration)
}

/**
 * Speelt een ander item in dit scherm: voortgang van het vorige bewaren, fout, herpogingen, bekende
 * codecs en EPG-id terugzetten, het menu sluiten, een live zender noteren als recent bekeken. De
 * vorige stream stopt meteen (de server telt hem anders mee); het nieuwe item laadt, op de bewaarde
 * positie, zodra er een verbinding vrij is. Een cast-overdracht in die tijd neemt het over uit
 * [pendingLoad].
 */
internal fun switchTo(
    transferJob: Array<Job?>, pendingLoad: Array<Pair<MediaItem, Long>?>, transferScope: CoroutineScope,
    reloading: MutableState<Boolean>, showChannels: MutableState<Boolean>, live: MutableState<Boolean>,
    player: State<Player>, currentUrl: MutableState<String>, error: MutableState<String?>, autoRetry: MutableIntState,
    knownVideo: MutableState<String?>, knownAudio: MutableState<String?>, currentEpgId: MutableState<String?>,
    mediaItem: MutableState<MediaItem?>, zapBanner: MutableState<String?>, retry: MutableIntState,
    leaving: MutableState<Boolean>, lifecycle: Lifecycle, url: String, title: String, isLive: Boolean, sid: String,
) {
    saveProgress(transferJob, live, player, currentUrl)
    val item = MediaItem.Builder().setUri(url)
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).build()).build()
    showChannels.value = false
    error.value = null
    autoRetry.intValue = 0
    retry.intValue = 0
    reloading.value = false
    knownVideo.value = null
    knownAudio.value = null
    currentEpgId.value = sid.ifEmpty { null }
    live.value = isLive
    currentUrl.value = url
    mediaItem.value = item
    zapBanner.value = if (isLive) channelName(title) else title
    if (isLive) Repo.zapList.firstOrNull { Repo.liveUrl(it.id) == url }?.let(Repo::noteChannelPlayed)
    val target = player.value
    target.stop()
    val pending = item to if (isLive) 0L else Repo.savedPosition(url)
    pendingLoad[0] = pending
    transferJob[0]?.cancel()
    transferJob[0] = transferScope.launch {
        prepareWrappedPlayer(pending, pendingLoad, target, PlayerTransferState.fromPlayer(target), lifecycle, leaving)
    }
}

/**
 * Een terugkijk-opname die nog wordt opgenomen is korter dan haar venster (Repo.catchupWindow):
 * aan het eind ervan, of als de server haar nog niet geeft (404/403), opnieuw laden op de bereikte
 * positie. Geeft false als het geen groeiende opname is of als ze drie keer niet verder kwam; dan
 * geldt het einde of de fout gewoon.
 */
internal fun reloadGrowingCatchup(
    growItem: Array<MediaItem?>, growPos: LongArray, growStalls: IntArray, transferJob: Array<Job?>,
    transferScope: CoroutineScope, playerState: MutableState<Player>, live: MutableState<Boolean>,
    leaving: MutableState<Boolean>, currentUrl: MutableState<String>, reloading: MutableState<Boolean>,
    mediaItem: MutableState<MediaItem?>, errorState: MutableState<String?>, lifecycle: Lifecycle,
    fromHttpError: Boolean, dur: Long = playerState.value.duration, pos: Long = playerState.value.currentPosition,
): Boolean {
    val (_, length) = Repo.catchupWindow(currentUrl.value) ?: return false
    val item = mediaItem.value
    if (live.value || leaving.value || item == null) return false
    // Het hele venster is er: dit is het echte einde.
    if (dur != C.TIME_UNSET && dur >= length - 30_000L) return false
    if (growItem[0] !== item) {
        growItem[0] = item
        growPos[0] = -1L
        growStalls[0] = 0
    }
    growStalls[0] = if (pos > growPos[0]) 0 else growStalls[0] + 1
    if (growStalls[0] >= 3) return false
    growPos[0] = pos
    errorState.value = null
    reloading.value = true
    transferJob[0]?.cancel()
    transferJob[0] = transferScope.launch {
        // De opname even laten groeien.
        delay(if (fromHttpError) 5_000L else 2_000L)
        if (leaving.value || mediaItem.value !== item) return@launch
        playerState.value.run {
            setMediaItem(item, pos)
            prepare()
            if (mayPlay(lifecycle, playerState)) play()
        }
    }
    return true
}

/**
 * Speelt [url] af (een film of aflevering vanaf de bewaarde positie); [live] met [sid] als de zender
 * een gids heeft. Live: zappen door Repo.zapList, de banner en de nu/straks-pil; altijd het menu,
 * audio en ondertitels, stream-info, afspelen op een tv of Chromecast en bij een fout de uitleg met
 * "Opnieuw proberen".
 */
@Composable
fun PlayerScreen(url: String, title: String, live: Boolean, sid: String, onBack: () -> Unit, onGuide: (Tile) -> Unit) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val transferScope = rememberCoroutineScope()
    val stats = remember { StreamStats(context) }
    val exo = remember { ExoPlayer.Builder(context).build().apply { addAnalyticsListener(stats) } }
    val transferJob = remember { arrayOfNulls<Job>(1) }
    val pendingLoad = remember { arrayOfNulls<Pair<MediaItem, Long>>(1) }
    val leaving = remember { mutableStateOf(false) }
    // Met Play-services speelt CastPlayer: bij een Chromecast-sessie gaat het item met zijn stand
    // (of wat nog moest laden) daarheen, en terug, zodra de server een verbinding vrij heeft.
    val base: Player = remember {
        if (!CastSupport.available) exo else CastPlayer.Builder(context).setLocalPlayer(exo).setTransferCallback { source, target ->
            val state = PlayerTransferState.fromPlayer(source)
            source.stop()
            transferJob[0]?.cancel()
            transferJob[0] = transferScope.launch { prepareWrappedPlayer(pendingLoad[0], pendingLoad, target, state, lifecycle, leaving) }
        }.build()
    }
    // Wat nu speelt: de eigen speler of die van een tv.
    val playerState = remember { mutableStateOf(base) }
    val dlna = remember { mutableStateOf<SimpleBasePlayer?>(null) }
    val tracks = remember { mutableStateOf<Tracks?>(null) }
    val knownVideo = remember { mutableStateOf<String?>(null) }
    val knownAudio = remember { mutableStateOf<String?>(null) }
    val chromecasting = remember { mutableStateOf(false) }
    val castLast = remember { LongArray(2) }
    val error = remember { mutableStateOf<String?>(null) }
    val autoRetry = remember { mutableIntStateOf(0) }
    val retry = remember { mutableIntStateOf(0) }
    val reloading = remember { mutableStateOf(false) }
    val growItem = remember { arrayOfNulls<MediaItem>(1) }
    val growPos = remember { LongArray(1) }
    val growStalls = remember { IntArray(1) }
    // De film die uit het menu wordt opgehaald; een nieuwe keuze breekt hem af.
    val openJob = remember { arrayOfNulls<Job>(1) }
    val liveState = remember { mutableStateOf(live) }
    val currentUrl = remember { mutableStateOf(url) }
    val mediaItem = remember { mutableStateOf<MediaItem?>(null) }
    val zapBanner = remember { mutableStateOf<String?>(null) }
    val showChannels = remember { mutableStateOf(false) }
    val currentEpgId = remember { mutableStateOf<String?>(null) }
    val previous = remember { mutableStateOf<Tile?>(null) }
    val showTracks = remember { mutableStateOf(false) }
    val showInfo = remember { mutableStateOf(false) }
    val showCastPicker = remember { mutableStateOf(false) }
    val chromecastRoutes = remember { ChromecastRoutes(context) }
    val playing = remember { mutableStateOf(true) }
    val listenTo = { source: Player ->
        PlayerListener(
            source, playerState, tracks, knownVideo, knownAudio, base, chromecasting, castLast, error, autoRetry,
            reloading, growItem, growPos, growStalls, transferJob, transferScope, liveState, leaving, currentUrl,
            mediaItem, lifecycle, zapBanner,
        )
    }
    val listener = remember { listenTo(base) }
    val switch = { newUrl: String, newTitle: String, isLive: Boolean, newSid: String ->
        switchTo(
            transferJob, pendingLoad, transferScope, reloading, showChannels, liveState, playerState, currentUrl,
            error, autoRetry, knownVideo, knownAudio, currentEpgId, mediaItem, zapBanner, retry, leaving, lifecycle,
            newUrl, newTitle, isLive, newSid,
        )
    }
    // De zender die speelt, als hij in de zaplijst staat.
    val channel = Repo.zapList.firstOrNull { liveState.value && Repo.liveUrl(it.id) == currentUrl.value }
    val playChannel = { t: Tile ->
        openJob[0]?.cancel()
        if (channel != null && channel.id != t.id) previous.value = channel
        switch(Repo.liveUrl(t.id), t.name, true, if (t.epgId != null) t.id else "")
    }
    val zap = { step: Int ->
        val list = Repo.zapList
        if (list.isNotEmpty()) playChannel(list[Math.floorMod(list.indexOf(channel).coerceAtLeast(0) + step, list.size)])
    }

    val tv = dlna.value as? DlnaPlayer
    val routes by chromecastRoutes.routes.collectAsState()
    val current = tv?.let { CastChoice.Dlna(it.device) }
        ?: routes.firstOrNull { it.selected }?.let { CastChoice.Chromecast(it.id) } ?: CastChoice.Local
    val pick: (CastChoice) -> Unit = { choice ->
        showCastPicker.value = false
        // Eerst terug naar dit apparaat: de tv stopt, hier verder waar hij was.
        if (tv != null && choice != current) {
            val at = tv.currentPosition
            dlna.value = null
            playerState.value = base
            DlnaRuntime.discovery.keep(null)
            tv.release()
            if (liveState.value) base.seekToDefaultPosition() else base.seekTo(at)
            base.play()
        }
        when (choice) {
            current -> Unit
            CastChoice.Local -> if (chromecasting.value) chromecastRoutes.stopCasting()
            is CastChoice.Chromecast -> chromecastRoutes.select(choice.routeId)
            // De tv neemt het item en de positie over; hier pauzeert het.
            is CastChoice.Dlna -> mediaItem.value?.let { item ->
                val player = DlnaPlayer(choice.device, { it.localConfiguration?.uri?.path?.contains("/live/") == true })
                player.addListener(listenTo(player))
                val at = if (liveState.value) 0L else base.currentPosition
                base.pause()
                dlna.value = player
                playerState.value = player
                DlnaRuntime.discovery.keep(choice.device.udn)
                player.setMediaItem(item, at)
                player.prepare()
            }
        }
    }

    DisposableEffect(Unit) {
        val controller = activity?.window?.let { WindowCompat.getInsetsController(it, it.decorView) }
        activePlayerScreens++
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        controller?.hide(WindowInsetsCompat.Type.systemBars())
        // Onder STARTED pauzeren en de voortgang bewaren, bij STARTED verder; een cast speelt door.
        val observer = LifecycleEventObserver { _, event ->
            val local = playerState.value.deviceInfo.playbackType != DeviceInfo.PLAYBACK_TYPE_REMOTE
            if (event == Lifecycle.Event.ON_STOP) {
                saveProgress(transferJob, liveState, playerState, currentUrl)
                if (local) playerState.value.pause()
            }
            if (event == Lifecycle.Event.ON_START && local) playerState.value.play()
        }
        lifecycle.addObserver(observer)
        base.addListener(listener)
        switch(url, title, live, sid)
        LeavePlayerDisposable(
            lifecycle, observer, base, listener, controller, activity, leaving, transferJob, liveState, playerState,
            currentUrl, dlna,
        )
    }
    // Zolang het scherm zichtbaar is zoekt de DLNA-discovery al naar tv's.
    DisposableEffect(lifecycle) {
        val attached = Ref.BooleanRef()
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START && !attached.element) {
                DlnaRuntime.discovery.attach()
                attached.element = true
            }
            if (event == Lifecycle.Event.ON_STOP && attached.element) {
                DlnaRuntime.discovery.detach()
                attached.element = false
            }
        }
        lifecycle.addObserver(observer)
        PlayerDetachDisposable(lifecycle, observer, attached)
    }
    DisposableEffect(chromecastRoutes) {
        chromecastRoutes.start()
        CastStopDisposable(chromecastRoutes, showCastPicker)
    }
    LaunchedEffect(showCastPicker.value) { DlnaRuntime.discovery.setMenuOpen(showCastPicker.value) }
    LaunchedEffect(tv) { tv?.notices?.collect(ZapBannerCollector(zapBanner)) }
    // De volumetoetsen van de afstandsbediening bedienen de tv zolang die speelt.
    DisposableEffect(tv) {
        if (tv == null || !tv.hasVolumeControl) return@DisposableEffect onDispose {}
        val handler = { e: KeyEvent ->
            if (e.action == KeyEvent.ACTION_DOWN) when (e.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> tv.stepVolume(DlnaPlayer.VOLUME_STEP)
                KeyEvent.KEYCODE_VOLUME_DOWN -> tv.stepVolume(-DlnaPlayer.VOLUME_STEP)
                else -> tv.setTvMuted(!tv.tvMuted.value)
            }
            true
        }
        TvVolumeKeys.handler = handler
        TvVolumeDisposable(handler)
    }
    // Tijdens het casten de laatste duur en positie, voor een terugkijk-opname die stilvalt.
    LaunchedEffect(chromecasting.value) {
        while (chromecasting.value) {
            castLast[0] = base.duration
            castLast[1] = base.currentPosition
            delay(1_000)
        }
    }
    DisposableEffect(playerState.value) {
        val p = playerState.value
        val watch = object : Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { playing.value = playWhenReady }
        }
        playing.value = p.playWhenReady
        p.addListener(watch)
        onDispose { p.removeListener(watch) }
    }
    LaunchedEffect(zapBanner.value) {
        if (zapBanner.value != null) {
            delay(3_000)
            zapBanner.value = null
        }
    }
    LaunchedEffect(retry.intValue) {
        val failed = mediaItem.value
        if (retry.intValue > 0 && failed != null) recoverFailedMedia(failed, leaving, mediaItem, playerState, lifecycle)
    }
    val epg by produceState(emptyList<EpgEntry>(), currentEpgId.value) {
        value = currentEpgId.value?.let { Repo.epg(it) } ?: emptyList()
    }
    BackHandler(showChannels.value) { showChannels.value = false }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { PlayerView(it).apply { useController = false; resizeMode = Repo.resizeMode } },
            modifier = Modifier.fillMaxSize().clickable {
                showChannels.value = false
                showInfo.value = false
            },
            update = { it.player = base },
        )
        Row(Modifier.fillMaxWidth().background(Color(0x99000000)).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { playerBackIcon() }
            PlayPause(playing.value) { playerState.value.run { if (playWhenReady) pause() else play() } }
            Spacer(Modifier.weight(1f))
            if (tv?.hasVolumeControl == true) {
                IconButton(onClick = { tv.stepVolume(-DlnaPlayer.VOLUME_STEP) }) { volumeDownIcon() }
                IconButton(onClick = { tv.stepVolume(DlnaPlayer.VOLUME_STEP) }) { volumeUpIcon() }
            }
            if (liveState.value) {
                IconButton(onClick = { zap(1) }) { nextChannelIcon() }
                IconButton(onClick = { zap(-1) }) { previousChannelIcon() }
                previous.value?.let { p -> IconButton(onClick = { playChannel(p) }) { backToPreviousChannelIcon() } }
                channel?.let { ch -> IconButton(onClick = { onGuide(ch) }) { tvGuideIcon() } }
            }
            IconButton(onClick = { showChannels.value = !showChannels.value }) { menuIcon() }
            if (tracks.value?.let(::hasTrackChoice) == true) {
                IconButton(onClick = { showTracks.value = true }) { subtitlesIcon() }
            }
            IconButton(onClick = { showInfo.value = !showInfo.value }) { streamInfoIcon() }
            PickerButton("Casten") { showCastPicker.value = true }
        }
        zapBanner.value?.let {
            Text(
                it, Modifier.align(Alignment.TopCenter).padding(top = 80.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color(0xCC000000)).padding(horizontal = 20.dp, vertical = 10.dp),
                color = Color.White,
            )
        }
        if (reloading.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
        error.value?.let {
            Column(
                Modifier.align(Alignment.Center).widthIn(max = 560.dp).padding(24.dp).clip(RoundedCornerShape(12.dp))
                    .background(Color(0xE6101216)).padding(20.dp),
            ) {
                Text(it, color = Color.White)
                Button(onClick = { error.value = null; retry.intValue++ }, Modifier.padding(top = 12.dp)) { playerRetryButton() }
            }
        }
        if (liveState.value && currentEpgId.value != null) {
            val (now, next) = epg.nowAndNext(System.currentTimeMillis() / 1000)
            val text = listOfNotNull(now, next).joinToString("  ·  ") { "${clockTime(it.start)}  ${it.title}" }
            if (text.isNotEmpty()) Box(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp)) { EpgPill(text) }
        }
        if (showInfo.value) {
            val rows by produceState(emptyList<Pair<String, String>>()) {
                while (true) {
                    value = stats.rows(exo, liveState.value)
                    delay(1_000)
                }
            }
            StreamInfoPanel(rows, Modifier.align(Alignment.TopEnd).padding(top = 72.dp, end = 16.dp))
        }
        AnimatedVisibility(showChannels.value, Modifier.align(Alignment.CenterStart)) {
            BrowserPanel(
                Repo.zapList, channel?.id,
                onPickLive = { t, list ->
                    Repo.zapList = list
                    playChannel(t)
                },
                onPickMovie = { t ->
                    openJob[0]?.cancel()
                    openJob[0] = transferScope.launch {
                        loadMovieForZap(
                            t, zapBanner, transferJob, pendingLoad, transferScope, reloading, showChannels, liveState,
                            playerState, currentUrl, error, autoRetry, knownVideo, knownAudio, currentEpgId, mediaItem,
                            retry, leaving, lifecycle,
                        )
                    }
                },
                onPickEpisode = { show, ep ->
                    openJob[0]?.cancel()
                    val episodeUrl = Repo.episodeUrl(ep.id, ep.ext)
                    val label = String.format("S%02dE%02d · %s", ep.season, ep.number, episodeName(ep))
                    Repo.nowPlaying = WatchEntry.forEpisode(show, ep, episodeUrl, label)
                    switch(episodeUrl, "${cleanTitle(show.name)} – $label", false, "")
                },
            )
        }
        if (showTracks.value) tracks.value?.let { TrackPickerDialog(playerState.value, it) { showTracks.value = false } }
        if (showCastPicker.value) {
            val tvs by DlnaRuntime.discovery.devices.collectAsState()
            CastPicker(routes, tvs, current, pick) { showCastPicker.value = false }
        }
    }
}

/** Afspelen of pauzeren, hier of op de tv. */
@Composable
private fun PlayPause(playing: Boolean, onToggle: () -> Unit) {
    IconButton(onClick = onToggle) {
        if (playing) Icon(Icons.Filled.Pause, "Pauzeren") else Icon(Icons.Filled.PlayArrow, "Afspelen")
    }
}

/** Nu en straks op de zender, als pil onderin beeld. */
@Composable
private fun EpgPill(text: String) {
    Text(
        text, Modifier.clip(RoundedCornerShape(50)).background(Color(0xCC000000)).padding(horizontal = 16.dp, vertical = 6.dp),
        color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}
