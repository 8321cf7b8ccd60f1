/*
 * Renders the movie and series detail pages and the small text helpers they share for titles,
 * ratings and play times. Each screen loads its detail with rememberLoad keyed on the id and hands
 * the result to LoadView, which builds the page. Both pages share DetailHeader, InfoBlock and
 * MetaChip, and draw BackOverlay last so the back button stays on top. The movie page records
 * Repo.nowPlaying before it calls onPlay. The series page keeps the chosen season in saveable
 * state and lists that season's episodes lazily.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.WatchEntry
import nl.lorreria.kijkdoos.data.displayTitle
import nl.lorreria.kijkdoos.ui.ImageSizesKt.backdropLarge
import nl.lorreria.kijkdoos.ui.ImageSizesKt.posterThumb
import nl.lorreria.kijkdoos.ui.ImageSizesKt.stillThumb
import nl.lorreria.kijkdoos.ui.theme.Lux
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Herkent generieke afleveringstitels als "S01E12". */
private val episodeCode = Regex("(?i)s\\d+e\\d+")

/** Terug-knop linksboven een detailpagina, met statusbalk-insets zodat hij niet onder de statusbalk valt. */
@Composable private fun BackOverlay(onBack: () -> Unit) {
    IconButton(onClick = onBack, modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars).padding(12.dp)) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Terug", tint = Lux.text)
    }
}

/** Datapaneel: backdrop met verloop-overgang naar zwart, poster + titel + chips. */
@Composable
private fun DetailHeader(backdrop: String?, poster: String?, title: String, chips: List<String>) {
    // The panel has a fixed 380dp height. When there is no backdrop the poster is used as the
    // background image, so a title with only a poster still fills the panel.
    Box(Modifier.fillMaxWidth().height(380.dp)) {
        AsyncImage(
            model = backdropLarge(backdrop ?: poster), contentDescription = null,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
        )
        // Verloop: donker bovenin, transparant in het midden, onderin vol zwart.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(0f to Color(0xA0000000), 0.28f to Color.Transparent, 0.62f to Color(0x990A0A0B), 1f to Lux.black),
            ),
        )
        // The row is anchored bottom-start, so the poster and title sit over the part of the
        // gradient that fades to black and stay readable.
        Row(
            Modifier.align(Alignment.BottomStart).padding(horizontal = 18.dp, vertical = 8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The thumbnail and its spacer appear only when a poster exists; without one the title
            // column starts at the left padding.
            if (poster != null) {
                AsyncImage(
                    model = posterThumb(poster), contentDescription = null,
                    modifier = Modifier.width(100.dp).aspectRatio(2f / 3f).clip(RoundedCornerShape(12.dp)).background(Lux.card),
                    contentScale = ContentScale.Crop,
                )
                Spacer(Modifier.width(16.dp))
            }
            // weight(1f) gives the title column only the width left after the poster. Long titles
            // wrap to at most three lines and then end in an ellipsis instead of pushing past the
            // edge.
            Column(Modifier.weight(1f).padding(bottom = 4.dp)) {
                Text(
                    title, color = Lux.text, overflow = TextOverflow.Ellipsis, maxLines = 3,
                    style = MaterialTheme.typography.headlineSmall,
                )
                // An empty chip list skips the whole row, so no stray 8dp top gap is left under
                // the title.
                if (chips.isNotEmpty()) {
                    Row(Modifier.padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        chips.forEach { c -> MetaChip(c) }
                    }
                }
            }
        }
    }
}

/**
 * Shows a small uppercase gold label with wide letter spacing above its value. Used for the
 * optional fact lines on both detail pages.
 */
@Composable private fun InfoBlock(label: String, value: String) {
    Column(Modifier.padding(top = 4.dp)) {
        Text(label.uppercase(), color = Lux.gold, letterSpacing = 1.6.sp, style = MaterialTheme.typography.labelSmall)
        Text(value, color = Lux.text, modifier = Modifier.padding(top = 2.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Chips that start with a star, as ratingText makes them, are drawn in gold. For example "★ 7.5"
 * is gold, while "2019" uses the normal text colour.
 */
@Composable private fun MetaChip(text: String) {
    val highlight = text.startsWith("★")
    Text(
        text, color = if (highlight) Lux.gold else Lux.text, maxLines = 1,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(Color(0x22F5F1E8))
            .padding(horizontal = 8.dp, vertical = 3.dp),
    )
}

/** Beoordeling als "★ 7.5"; null als ze ontbreekt, geen getal is of niet positief is. */
private fun ratingText(rating: String?): String? =
    rating?.toDoubleOrNull()?.takeIf { it > 0.0 }?.let { String.format("★ %.1f", it) }

// ---------- Movie detail ----------

@Composable
fun MovieDetailScreen(id: String, onBack: () -> Unit, onPlay: (url: String, title: String) -> Unit) {
    // The load is keyed on id, so the detail is fetched again when the id changes. The content
    // lambda receives the loaded detail as d.
    val state = rememberLoad(id) { Repo.movieDetail(id) }
    Box(Modifier.fillMaxSize().background(Lux.black)) {
        LoadView(state) { d ->
            val url = Repo.movieUrl(d.id, d.ext)
            // The resume position is in milliseconds, as formatTime expects. For example 754000
            // gives "Verder kijken (12:34)", and 0 gives "Afspelen".
            val resume = Repo.savedPosition(url)
            // The cleaned title is shown and sent to the player, while the favourite Tile below
            // stores the raw d.name.
            val cleanName = displayTitle(d.name)
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                DetailHeader(
                    backdrop = d.backdrop, poster = d.poster, title = cleanName,
                    chips = listOfNotNull(d.year, d.duration, ratingText(d.rating)),
                )
                Column(Modifier.padding(horizontal = 18.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    // nowPlaying is assigned before onPlay, so the entry is already in place when
                    // playback starts.
                    Button(
                        onClick = {
                            Repo.nowPlaying = WatchEntry.forMovie(d, url)
                            onPlay(url, cleanName)
                        },
                        modifier = Modifier.fillMaxWidth().height(54.dp),
                    ) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            if (resume > 0) "Verder kijken (${formatTime(resume)})" else "Afspelen",
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // The favourite state is read from Repo on each composition. Toggling passes a
                    // Tile built from the raw name, poster and rating.
                    FavoriteButton(Repo.isFavorite(ContentType.MOVIES, d.id)) { Repo.toggleFavorite(ContentType.MOVIES,
                        Tile(d.id, d.name, d.poster, d.rating)) }
                    d.trailer?.let { TrailerButton(it) }
                    if (d.genre != null) Text(d.genre, color = Lux.textMuted, style = MaterialTheme.typography.labelLarge)
                    if (d.plot != null) Text(d.plot, color = Lux.text, style = MaterialTheme.typography.bodyLarge)
                    if (d.director != null) InfoBlock("Regie", d.director)
                    if (d.cast != null) InfoBlock("Cast", d.cast)
                    // The original title is shown only when it differs from the name beyond letter
                    // case. For example "Up" against "UP" shows nothing.
                    if (d.originalName != null && !d.originalName.equals(d.name, ignoreCase = true))
                        InfoBlock("Originele titel", d.originalName)
                    if (d.country != null) InfoBlock("Taal / land", d.country)
                    if (d.age != null) InfoBlock("Leeftijd", d.age)
                    // added is treated as seconds since the epoch and multiplied by 1000 for Date.
                    // A value of 0 or less is taken as unknown and the line is skipped.
                    if (d.added > 0) {
                        // The nl-NL locale gives Dutch month names. The formatter is created again
                        // on each recomposition.
                        val date = SimpleDateFormat("d MMMM yyyy", Locale.forLanguageTag("nl-NL"))
                            .format(Date(d.added * 1000))
                        InfoBlock("Toegevoegd", date)
                    }

                    // This spacer leaves room below the last fact line at the end of the scroll.
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
        BackOverlay(onBack)
    }
}

// ---------- Show detail ----------

/** Seizoenskeuze als chip, goud als hij gekozen is. */
@Composable private fun SeasonChip(selected: Boolean, text: String, onClick: () -> Unit) {
    FilterChip(
        selected = selected, onClick = onClick, label = { Text(text) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Lux.gold, selectedLabelColor = Lux.onGold),
    )
}

/** Afleveringsrij: still met afspeelknopje en voortgangsbalk, daarnaast titel, duur/voortgang en plot. */
@Composable
private fun MediaRow(d: ShowDetail, season: Int, ep: Episode, title: String, onPlay: (url: String, title: String) -> Unit) {
    val url = Repo.episodeUrl(ep.id, ep.ext)
    val saved = Repo.savedPosition(url)
    val label = String.format("S%02dE%02d · %s", season, ep.number, episodeName(ep))
    Row(
        Modifier.fillMaxWidth().clickable {
            // As on the movie page, nowPlaying is set before onPlay, so the episode feeds continue
            // watching. The player title reads like "Name – S02E05 · Title".
            Repo.nowPlaying = WatchEntry.forEpisode(d, ep, url, label)
            onPlay(url, "$title – $label")
        }.padding(horizontal = 18.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Box(Modifier.width(150.dp).aspectRatio(16f / 9f).clip(RoundedCornerShape(10.dp)).background(Lux.card)) {
            // Without a still (null or blank image) the show's cover is shown.
            AsyncImage(
                model = stillThumb(ep.image) ?: posterThumb(d.cover), contentDescription = null,
                modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop,
            )
            Icon(
                Icons.Filled.PlayArrow, contentDescription = null, tint = Lux.text,
                modifier = Modifier.align(Alignment.Center).size(32.dp).clip(CircleShape).background(Color(0x99000000)).padding(5.dp),
            )
            // The bar needs both a saved position and a duration that parses, so it never divides by 0.
            val duration = ep.duration?.let { parseClock(it) } ?: 0L
            if (saved > 0 && duration > 0) LinearProgressIndicator(
                progress = { (saved.toFloat() / duration).coerceIn(0f, 1f) },
                modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp),
                color = Lux.gold, trackColor = Color(0x66FFFFFF),
            )
        }
        Column(Modifier.weight(1f)) {
            Text(
                String.format("%d. %s", ep.number, episodeName(ep)), color = Lux.text, maxLines = 2,
                overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall,
            )
            // For example "00:45:00  ·  bezig: 12:34"; with neither part the line is left out.
            val info = listOfNotNull(ep.duration, if (saved > 0) "bezig: ${formatTime(saved)}" else null).joinToString("  ·  ")
            if (info.isNotEmpty()) Text(info, Modifier.padding(top = 2.dp), color = Lux.textMuted, style = MaterialTheme.typography.labelSmall)
            if (ep.plot != null) Text(
                ep.plot, Modifier.padding(top = 4.dp), color = Lux.textMuted, maxLines = 2,
                overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
fun ShowDetailScreen(id: String, onBack: () -> Unit, onPlay: (url: String, title: String) -> Unit) {
    val state = rememberLoad(id) { Repo.showDetail(id) }
    // The saved pick survives configuration changes and is keyed on id, so opening another show
    // starts fresh. Int.MIN_VALUE means no pick yet: it is never a key in seasonNums, so the first
    // season is used.
    var seasonPick by rememberSaveable(id) { mutableIntStateOf(Int.MIN_VALUE) }

    Box(Modifier.fillMaxSize().background(Lux.black)) {
        LoadView(state) { d ->
            val seasonNums = d.seasons.keys.toList()
            // With keys [1, 2, 3], no pick gives 1 and a pick of 2 gives 2. With no seasons the
            // value is 0, but the empty branch below then never reads episodes.
            val season = if (seasonPick in seasonNums) seasonPick else seasonNums.firstOrNull() ?: 0
            val cleanName = displayTitle(d.name)

            LazyColumn(Modifier.fillMaxSize()) {
                // The header and the action buttons form one list item, so they scroll away with
                // the episode list.
                item(key = "header") {
                    DetailHeader(
                        backdrop = d.backdrop, poster = d.cover, title = cleanName,
                        chips = listOfNotNull(
                            d.year,
                            seasonNums.size.takeIf { it > 0 }?.let { if (it == 1) "1 seizoen" else "$it seizoenen" },
                            ratingText(d.rating),
                        ),
                    )
                    Column(Modifier.padding(horizontal = 18.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        FavoriteButton(Repo.isFavorite(ContentType.SERIES, d.id)) { Repo.toggleFavorite(ContentType.SERIES,
                            Tile(d.id, d.name, d.cover, d.rating)) }
                        d.trailer?.let { TrailerButton(it) }
                        if (d.genre != null) Text(d.genre, color = Lux.textMuted, style = MaterialTheme.typography.labelLarge)
                        // Unlike the movie page, the plot is cut to six lines so the episode list
                        // is reached sooner.
                        if (d.plot != null) Text(
                            d.plot, color = Lux.text, overflow = TextOverflow.Ellipsis, maxLines = 6,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                        if (d.cast != null) InfoBlock("Cast", d.cast)
                    }
                }

                // With no seasons the page shows only the message, with no chip row, episodes or
                // bottom spacer.
                if (seasonNums.isEmpty()) {
                    item(key = "empty") { Text("Geen seizoenen", style = MaterialTheme.typography.bodyMedium, color = Lux.textMuted, modifier = Modifier.padding(horizontal = 18.dp)) }
                } else {
                    // Seizoens-kiezer als chips.
                    item(key = "seasons") {
                        Text(
                            "Afleveringen", color = Lux.text, style = MaterialTheme.typography.titleLarge,
                            modifier = Modifier.padding(start = 18.dp, top = 16.dp, bottom = 8.dp),
                        )
                        // Tapping a chip sets seasonPick. Recomposition then recomputes season,
                        // and with it the highlighted chip and the episode list.
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = 18.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                        ) { items(seasonNums) { s -> SeasonChip(selected = s == season, text = "S$s") { seasonPick = s } } }
                    }
                    // orEmpty turns a missing season entry into an empty list, so no episode rows
                    // are added.
                    val episodes = d.seasons[season].orEmpty()
                    // Episode ids act as LazyColumn keys and must be unique within a season.
                    items(episodes, key = { it.id }) { ep -> MediaRow(d, season, ep, cleanName, onPlay) }
                    // This spacer leaves room below the last episode row.
                    item(key = "bottom") { Spacer(Modifier.height(24.dp)) }
                }
            }
        }
        // BackOverlay is added last in the Box so it is drawn above the scrolling content.
        BackOverlay(onBack)
    }
}

/** Afleveringsnaam bron-onafhankelijk: toon alleen de titel, niet "S01E12 - Titel". */
fun episodeName(episode: Episode): String {
    // substringAfter falls back to the whole title when there is no " - ", and it splits only at
    // the first one. So "S01E12 - Pilot" gives "Pilot", and "Pilot" stays "Pilot".
    val raw = episode.title.substringAfter(" - ", episode.title).trim()
    // matches must cover the whole string, case-insensitively. "s01e12" counts as generic, but
    // "S01E12 extra" does not. A generic or blank name becomes "Aflevering" plus the episode
    // number.
    val generic = raw.isBlank() || episodeCode.matches(raw)
    return if (generic) "Aflevering ${episode.number}" else raw
}

/** Formatteert milliseconden naar een leesbare speelduur: `h:mm:ss` vanaf een uur, anders `m:ss`. */
internal fun formatTime(ms: Long): String {
    // Integer division drops the leftover milliseconds. For example 3725000 ms gives h=1, m=2, s=5
    // and so "1:02:05", while 754000 ms gives "12:34".
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%d:%02d", m, s)
}

/** Parseert `h:mm:ss` of `m:ss` naar milliseconden; null als het formaat niet uitkomt (pure functie). */
internal fun parseClock(text: String): Long? {
    // The return inside the inline map lambda exits parseClock itself, so any part that is not a
    // number makes the whole result null. Only the outer text is trimmed, so "1: 2" also fails.
    val parts = text.trim().split(":").map { it.toLongOrNull() ?: return null }
    // One part, such as "90", or four parts give null. Parts are not range-checked, so "1:75"
    // gives 135 seconds, which is 135000 ms.
    val seconds = when (parts.size) {
        2 -> parts[0] * 60 + parts[1]
        3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
        else -> return null
    }
    return seconds * 1000
}
