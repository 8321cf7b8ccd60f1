/*
 * A channel's guide: its programmes per day over the days its archive covers, counted in the
 * server's zone. A past programme with archive plays as catch-up, the one on now goes live or,
 * with "Begin opnieuw", plays from its start; past programmes without archive and future ones do
 * nothing. The channel with the archive may be a twin of the one opened (Repo.archiveChannelFor).
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import nl.lorreria.kijkdoos.data.EpgEntry
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.theme.Lux

private val clockFormat = DateTimeFormatter.ofPattern("HH:mm")
private val dayFormat = DateTimeFormatter.ofPattern("EEE d MMM", Locale("nl"))

/** "HH:mm" of an epoch-seconds time, in the server's zone, in which the guide counts its days. */
internal fun clockTime(epochSec: Long): String =
    Instant.ofEpochSecond(epochSec).atZone(Repo.serverZone).format(clockFormat)

/** On now from its start up to (not at) its end; past from its end, playable with its archive flag. */
internal fun programKind(entry: EpgEntry, now: Long): ProgramKind = when {
    now < entry.start -> ProgramKind.FUTURE
    now < entry.end -> ProgramKind.NOW
    entry.hasArchive -> ProgramKind.PAST_PLAYABLE
    else -> ProgramKind.PAST
}

@Composable
fun GuideScreen(channel: Tile, onBack: () -> Unit, onPlay: (String, String) -> Unit, onPlayChannel: (Tile) -> Unit) {
    val zone = Repo.serverZone
    val today = LocalDate.now(zone)
    // Dagen terug vanaf vandaag: 0 is vandaag.
    val daysBack = remember { mutableStateOf(0) }
    // The kinds follow the clock: a programme moves from now to past while the guide is open.
    val now = produceState(System.currentTimeMillis() / 1000) {
        while (true) {
            delay(30_000)
            value = System.currentTimeMillis() / 1000
        }
    }
    val load = rememberLoad(channel.id) {
        val archive = Repo.archiveChannelFor(channel)
        GuideData(archive, Repo.fullEpg((archive ?: channel).id))
    }
    // Live is the channel that was opened; catch-up goes through the channel with the archive.
    val goLive = { onPlayChannel(channel) }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(channelName(channel.name), maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = { IconButton(onClick = onBack) { guideBackIcon() } },
            actions = { TextButton(onClick = goLive) { liveBadgeButton() } },
        )
        LoadView(load) { data ->
            val archive = data.archive
            // A programme over midnight belongs to both days, so today always holds the one on now.
            val dayStart = today.minusDays(daysBack.value.toLong()).atStartOfDay(zone).toEpochSecond()
            val dayEnd = today.minusDays(daysBack.value - 1L).atStartOfDay(zone).toEpochSecond()
            val entries = data.epg.entries.filter { it.start < dayEnd && it.end > dayStart }
            Column {
                // Oldest archive day first, today last.
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    for (back in (archive?.archiveDays ?: 0) downTo 0) {
                        FilterChip(
                            selected = back == daysBack.value,
                            onClick = { daysBack.value = back },
                            label = { Text(today.minusDays(back.toLong()).format(dayFormat)) },
                        )
                    }
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    items(entries, key = { it.start }) { e ->
                        val kind = programKind(e, now.value)
                        val catchup = { onPlay(Repo.catchupUrl(archive ?: channel, e), e.title) }
                        ProgramRow(e, kind) {
                            when (kind) {
                                ProgramKind.PAST_PLAYABLE -> catchup()
                                ProgramKind.NOW -> goLive()
                                ProgramKind.PAST, ProgramKind.FUTURE -> Unit
                            }
                        }
                        if (kind == ProgramKind.NOW) {
                            Row(
                                Modifier.padding(start = 84.dp, end = 16.dp, bottom = 12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Without an archive there is nothing to restart from.
                                if (archive != null) Button(onClick = catchup) { restartButton() }
                                OutlinedButton(onClick = goLive) { liveIconButton() }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Start time, title and description; past programmes without archive and future ones muted. */
@Composable
private fun ProgramRow(entry: EpgEntry, kind: ProgramKind, onClick: () -> Unit) {
    val playable = kind == ProgramKind.PAST_PLAYABLE || kind == ProgramKind.NOW
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (kind == ProgramKind.NOW) Lux.card else Lux.black)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        Text(
            clockTime(entry.start),
            Modifier.width(68.dp),
            color = if (kind == ProgramKind.NOW) Lux.gold else Lux.textMuted,
            style = MaterialTheme.typography.titleSmall,
        )
        Column(Modifier.weight(1f)) {
            Text(entry.title, color = if (playable) Lux.text else Lux.textMuted, maxLines = 1, overflow = TextOverflow.Ellipsis)
            entry.description?.let {
                Text(it, color = Lux.textMuted, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
