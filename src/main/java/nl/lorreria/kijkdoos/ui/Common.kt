/*
 * Shared Compose building blocks for the screens: a loading wrapper for suspend calls, poster
 * tiles, a search field, favorite and trailer buttons, quality badges and text cleaners for
 * channel and title names. rememberLoad runs a suspend block inside produceState and hands back a
 * LoadHolder holding the current Load state and a retry lambda. LoadView turns that holder into a
 * spinner, an error with a retry button, or the caller's content. Poster shows names through
 * cleanTitle, channelName builds on withoutQuality, and ChannelQualityBadge feeds videoQuality
 * into QualityBadge. The private regexes are compiled once per process and shared by every call.
 */
package nl.lorreria.kijkdoos.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.util.concurrent.CancellationException
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.ImageSizesKt.posterThumb
import nl.lorreria.kijkdoos.data.VideoQuality
import nl.lorreria.kijkdoos.data.videoQuality
import nl.lorreria.kijkdoos.ui.theme.Lux

/**
 * The whole trimmed code must be 6 to 20 letters, digits, underscores or hyphens, so "abc" or a
 * code containing a space hides the trailer button.
 */
private val youtubeId = Regex("^[A-Za-z0-9_-]{6,20}$")

/**
 * Matches a leading token of 1 to 6 letters, digits or characters from the given range, then a bar
 * with optional spaces, so "NL | Kanaal" becomes "Kanaal".
 */
private val channelPrefix = Regex("^\\s*[A-Za-z0-9\\u1D00-\\u1D2B]{1,6}\\s*\\|\\s*")

/**
 * Matches whole runs of characters from the listed ranges; channelName deletes every run, not only
 * the first.
 */
private val superscripts = Regex("[\\u02B0-\\u02FF\\u1D2C-\\u1DBF\\u2070-\\u209F]+")

// Staart-badges achteraan de naam.
private val trailingQuality = Regex("(?:\\s*(?:\u1D41\u1D34\u1D30|\u1DA0\u1D34\u1D30|\u1D34\u1D30|\u02E2\u1D30|\u1D58\u02B0\u1D48|\u1DA0\u02B0\u1D48|\u02B0\u1D48|\u02E2\u1D48)|\\s+(?i:16K|8K|4K|UHD|FHD|HD|SD))+\\s*$")

/**
 * Only a bracketed group of 1 to 6 characters at the very start is removed, so "[NL] Film" becomes
 * "Film" while "[Extended] Film" is kept.
 */
private val titlePrefix = Regex("^\\s*\\[[^\\]]{1,6}]\\s*")
/**
 * cleanTitle replaces each match with one space, so "A[+]B" becomes "A B" rather than "AB".
 */
private val plusMark = Regex("\\s*\\[\\+]\\s*")

@Composable
fun BackBar(title: String, onBack: () -> Unit) {
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = { IconButton(onClick = onBack) { BackIcon() } },
    )
}

/** Laadstatus voor suspend-aanroepen: Loading, mislukt (met Opnieuw) of geladen. */
@Composable
fun <T> LoadView(holder: LoadHolder<T>, modifier: Modifier = Modifier, content: @Composable (T) -> Unit) {
    // Load is sealed, so this when must cover every subtype; adding a new state needs a branch
    // here.
    when (val s = holder.state) {
        is Load.Loading -> Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is Load.Err -> Column(
            modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(s.message, color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            // retry comes from rememberLoad and bumps its retry key, which restarts only the
            // producer behind this holder.
            Button(onClick = holder.retry, modifier = Modifier.padding(top = 16.dp)) { retryButton() }
        }
        is Load.Ok -> content(s.value)
    }
}

/** Poster-tegel (2:3) met titel, eventuele rating en favorietmarkering. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Poster(
    tile: Tile,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    favorite: Boolean = false,
    onLongClick: (() -> Unit)? = null,
) {
    // A null onLongClick means long presses do nothing; the whole column, image and title
    // together, is the click target.
    Column(modifier.combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(12.dp))
                .background(Lux.card),
        ) {
            // Flat color painters for placeholder and error keep the fixed 2:3 box filled while
            // loading and after a failure.
            AsyncImage(
                model = posterThumb(tile.image),
                contentDescription = tile.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
                placeholder = ColorPainter(Lux.card),
                error = ColorPainter(Lux.cardHigh),
                // Eén falende poster mag niet stil blijven: in logcat merkbaar.
                onError = {
                    Log.w("Kijkdoos", "Poster laden mislukt: ${tile.image} -> ${it.result.throwable}")
                },
            )
            if (favorite) Icon(
                Icons.Filled.Favorite,
                "Favoriet",
                tint = Color(0xFFE5484D),
                modifier = Modifier.align(Alignment.TopStart).padding(6.dp).size(20.dp),
            )
            // The rating is a string, so null, non-numeric, zero or negative values show no badge;
            // it is formatted with one decimal in the default locale, so "8" shows as 8.0 or 8,0.
            tile.rating?.toDoubleOrNull()?.takeIf { it > 0 }?.let {
                Text(
                    "★ ${String.format("%.1f", it)}",
                    color = Lux.gold,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(Color(0xAA000000))
                        .padding(horizontal = 5.dp, vertical = 1.dp),
                )
            }
        }
        // Only the visible title is cleaned; the image's contentDescription keeps the raw tile
        // name.
        Text(
            cleanTitle(tile.name),
            color = Lux.textMuted,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp, bottom = 8.dp),
        )
    }
}

@Composable
fun SearchField(query: String, onChange: (String) -> Unit, placeholder: String, modifier: Modifier = Modifier) {
    OutlinedTextField(
        value = query,
        onValueChange = onChange,
        singleLine = true,
        shape = RoundedCornerShape(28.dp),
        placeholder = { Text(placeholder) },
        leadingIcon = { GlobeIcon() },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // The clear button appears only for a non-empty query and clears through onChange,
                // so the caller's state stays the single source of the text.
                IconButton(onClick = { onChange("") }) { ClearIcon() }
            }
        },
        modifier = modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

@Composable
fun FavoriteButton(checked: Boolean, onToggle: () -> Unit) {
    OutlinedButton(onClick = onToggle, modifier = Modifier.fillMaxWidth()) {
        Icon(
            if (checked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
            contentDescription = null,
            tint = if (checked) Color(0xFFE5484D) else LocalContentColor.current,
        )
        Spacer(Modifier.width(8.dp))
        Text(if (checked) "In favorieten (tik om te verwijderen)" else "Toevoegen aan favorieten")
    }
}

/**
 * Knopje om de YouTube-trailer in een losse app te bekijken. Verschijnt
 * niet als de code geen geldige YouTube-id is.
 */
@Composable
fun TrailerButton(code: String) {
    // Trimming before matching lets a code padded with spaces still show the button.
    val id = code.trim()
    // Returning early from a composable emits nothing, so an invalid or blank code leaves no empty
    // space.
    if (!youtubeId.matches(id)) return
    val context = LocalContext.current
    OutlinedButton(onClick = {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=${Uri.encode(id)}")),
            )
        } catch (_: ActivityNotFoundException) {
            // startActivity throws ActivityNotFoundException when nothing can handle the intent;
            // it is caught here and shown as a toast instead of crashing.
            Toast.makeText(context, "Geen app gevonden om de trailer te openen", Toast.LENGTH_SHORT).show()
        }
    }, modifier = Modifier.fillMaxWidth()) { trailerButton() }
}

@Composable
fun QualityBadge(quality: VideoQuality, modifier: Modifier = Modifier) {
    // UHD gevuld in goud, HD omlijnd, SD gedempt.
    val (bg, fg, border) = when {
        // isUhd is tested first, so a UHD quality always gets the filled style; anything that is
        // neither UHD nor SD gets the outlined style.
        quality.isUhd -> Triple(Lux.gold, Lux.onGold, Lux.gold)
        quality == VideoQuality.SD -> Triple(Color.Transparent, Lux.textMuted, Lux.line)
        else -> Triple(Color.Transparent, Lux.gold, Lux.gold.copy(alpha = 0.7f))
    }
    val shape = RoundedCornerShape(4.dp)
    Text(
        quality.label,
        modifier
            .clip(shape)
            .background(bg)
            .border(1.dp, border, shape)
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = fg,
        maxLines = 1,
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold, letterSpacing = 0.4.sp),
    )
}

// Kanaalnaam zonder kwaliteit, herkomst-prefix ("XX | ") en superscript-badges.
fun channelName(name: String): String = withoutQuality(name)
    .replace(channelPrefix, "")
    .replace(superscripts, "")
    .replace(Regex("\\s+"), " ")
    .trim()
    .ifEmpty { name }

/**
 * Haalt de kwaliteit uit de naam: een kwaliteitscode vóór de eerste streep
 * (hooguit 8 tekens) en kwaliteitsbadges achteraan.
 */
fun withoutQuality(name: String): String {
    // Only a bar at index 1 to 8 counts as a quality prefix; a leading bar or a later one leaves
    // the name whole. For "4K|Film HD", if videoQuality accepts "4K", rest is "Film HD" and the
    // trailing badge removal yields "Film".
    val bar = name.indexOf('|')
    val rest = if (bar in 1..8 && videoQuality(name.substring(0, bar)) != null) name.substring(bar + 1) else name
    // When stripping leaves nothing, for example a name made only of badges, the original name is
    // returned rather than an empty string.
    return trailingQuality.replace(rest, "").trim().ifEmpty { name }
}

// Haalt een kort "[..]"-prefix en "[+]"-markeringen uit een titel.
fun cleanTitle(name: String): String =
    name.replace(titlePrefix, "")
        .replace(plusMark, " ")
        .trim()
        .ifEmpty { name }

/** Kwaliteitsbadge voor een kanaalnaam; niets als de naam geen kwaliteit noemt. */
@Composable
fun ChannelQualityBadge(name: String, modifier: Modifier = Modifier) {
    // videoQuality looks at the whole name; a null result emits nothing, so no badge space is
    // taken.
    videoQuality(name)?.let { QualityBadge(it, modifier) }
}

// ── Laden ────────────────────────────────────────────────────────────────────
// Een paar gedeelde helpers voor suspend-aanroepen: laden, mislukking als
// leesbare melding, en opnieuw proberen.

sealed interface Load<out T> {
    /**
     * Load is covariant, so these Nothing-typed states fit any Load<T>.
     */
    object Loading : Load<Nothing>
    /**
     * Only the message text is kept; the exception itself is not kept.
     */
    data class Err(val message: String) : Load<Nothing>
    data class Ok<T>(val value: T) : Load<T>
}

/** Laadstatus plus een retry die alleen dit blokje opnieuw start. */
class LoadHolder<T>(val state: Load<T>, val retry: () -> Unit)

@Composable
fun <T> rememberLoad(key: Any?, block: suspend () -> T): LoadHolder<T> {
    /**
     * retryKey exists only to be one of produceState's keys; changing it restarts the producer.
     */
    var retryKey by remember { mutableIntStateOf(0) }
    /**
     * A change of key or retryKey cancels the running block and starts a new one.
     */
    val state = produceState<Load<T>>(Load.Loading, key, retryKey) {
        // Resetting to Loading first makes a retry show the spinner again instead of the previous
        // error or value.
        value = Load.Loading
        value = try {
            Load.Ok(block())
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a producer that is restarted or leaves composition stops
            // instead of showing up as an error.
            throw e
        } catch (e: Exception) {
            // An exception without a message shows its class name, so an IOException with no
            // message reads "IOException".
            Load.Err(e.message ?: e::class.java.simpleName)
        }
    }.value
    /**
     * The retry lambda only increments retryKey; a fresh LoadHolder is built on every
     * recomposition.
     */
    return LoadHolder(state) { retryKey++ }
}
