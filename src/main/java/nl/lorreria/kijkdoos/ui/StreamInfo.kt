/*
 * Turns player format data into Dutch display strings and draws them as a titled, scrollable panel
 * of label/value rows. Row pairs are built elsewhere, for example by StreamStats.rows.
 * StreamInfoPanel shows them in list order below a fixed title. The helpers map MIME types and
 * channel counts to readable names and format bitrates, decimals and clock times. Decimal
 * formatting always uses the nl-NL locale, so decimals get a comma, and callers that trim trailing
 * zeros rely on that.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Tracks

import java.util.Locale

/**
 * Fixed locale for all decimal formatting here, so output does not follow the device locale; Dutch
 * formatting uses a comma as the decimal separator.
 */
private val NL = Locale.forLanguageTag("nl-NL")

/**
 * Compact paneel met de technische details van de lopende stream, één rij per label en waarde:
 * bron, resolutie, codecs, bitrate, doorvoer, buffer, decoder en audio-/ondertitelsporen.
 */
@Composable
fun StreamInfoPanel(
    rows: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
) {
    // The size caps bound the panel, and verticalScroll lets longer row lists scroll inside the
    // 290 dp height; clip comes before background so the fill gets rounded corners, and padding
    // comes after the scroll so it scrolls with the content.
    Column(
        modifier
            .widthIn(max = 400.dp)
            .heightIn(max = 290.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(0xE6101216))
            .verticalScroll(rememberScrollState())
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(
            "Stream-info",
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
        // Pairs are drawn in list order, duplicate labels appear twice, and an empty list leaves
        // only the title.
        rows.forEach { (label, value) ->
            Row {
                // A fixed 128 dp label column lines values up across rows; longer labels wrap
                // inside it.
                Text(
                    label,
                    color = Color(0xFF9AA0A6),
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.width(128.dp),
                )
                // weight(1f) gives the value whatever width the label column leaves, so long
                // values wrap instead of pushing past the panel.
                Text(
                    value,
                    color = Color.White,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * All three DTS variants collapse to "DTS", null becomes "onbekend", and any MIME type not listed
 * is shown unchanged.
 */
fun codecName(mime: String?): String = when (mime) {
    MimeTypes.VIDEO_H264 -> "H.264 (AVC)"
    MimeTypes.VIDEO_H265 -> "H.265 (HEVC)"
    MimeTypes.VIDEO_AV1 -> "AV1"
    MimeTypes.VIDEO_VP9 -> "VP9"
    MimeTypes.VIDEO_MPEG2 -> "MPEG-2"
    MimeTypes.AUDIO_AAC -> "AAC"
    MimeTypes.AUDIO_AC3 -> "Dolby Digital (AC-3)"
    MimeTypes.AUDIO_E_AC3 -> "Dolby Digital Plus (E-AC-3)"
    MimeTypes.AUDIO_E_AC3_JOC -> "Dolby Atmos (E-AC-3 JOC)"
    MimeTypes.AUDIO_TRUEHD -> "Dolby TrueHD"
    MimeTypes.AUDIO_DTS, MimeTypes.AUDIO_DTS_HD, MimeTypes.AUDIO_DTS_EXPRESS -> "DTS"
    MimeTypes.AUDIO_OPUS -> "Opus"
    MimeTypes.AUDIO_FLAC -> "FLAC"
    MimeTypes.AUDIO_MPEG -> "MP3"
    null -> "onbekend"
    else -> mime
}

/**
 * Same scheme for container MIME types: a known type gets a short name, null gives "onbekend",
 * anything else passes through raw.
 */
internal fun containerName(mime: String?): String = when (mime) {
    MimeTypes.APPLICATION_M3U8 -> "HLS"
    MimeTypes.VIDEO_MP4 -> "MP4"
    MimeTypes.VIDEO_WEBM -> "WebM"
    MimeTypes.VIDEO_MP2T -> "MPEG-TS"
    MimeTypes.VIDEO_MATROSKA -> "Matroska (mkv)"
    null -> "onbekend"
    else -> mime
}

/**
 * Any other count, including zero or negative, becomes "n kanalen", e.g. 4 gives "4 kanalen".
 */
fun audioChannelsName(count: Int): String = when (count) {
    1 -> "mono"
    2 -> "stereo"
    6 -> "5.1"
    8 -> "7.1"
    else -> "$count kanalen"
}

/** Gemiddelde bitrate van het formaat, met de algemene bitrate als terugval. */
internal fun bitrate(f: Format): String {
    // Formats report a non-positive value when a bitrate is unknown, so the average is used only
    // when set, e.g. average -1 with bitrate 128000 gives "128 kbit/s".
    val bps = if (f.averageBitrate > 0) f.averageBitrate else f.bitrate
    return if (bps > 0) fmtBitrate(bps.toLong()) else "niet opgegeven door stream"
}

/**
 * From 1 Mbit/s up there are two comma decimals, e.g. 5_432_100 gives "5,43 Mbit/s"; below that,
 * integer division truncates, so 999_999 gives "999 kbit/s" and under 1000 bit/s gives "0 kbit/s".
 */
internal fun fmtBitrate(bps: Long): String = when {
    bps >= 1_000_000 -> "${fmt(bps / 1_000_000.0, 2)} Mbit/s"
    else -> "${bps / 1_000} kbit/s"
}

/**
 * Builds a pattern such as "%.2f" from decimals and rounds in the Dutch locale, e.g. fmt(23.976,
 * 2) gives "23,98".
 */
internal fun fmt(v: Double, decimals: Int): String =
    "%.${decimals}f".format(NL, v)

internal fun clock(ms: Long): String {
    // Milliseconds are dropped by integer division, e.g. 3_725_000 ms is 3725 s, giving "1:02:05",
    // while 65_000 ms gives "1:05" with unpadded minutes.
    val s = ms / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, (s % 3600) / 60, s % 60)
    else "%d:%02d".format(s / 60, s % 60)
}

/** Maximaal 8 unieke taalcodes van alle sporen in de groepen, kommagescheiden. */
internal fun languages(groups: List<Tracks.Group>): String {
    // A track without a language counts as "?"; distinct keeps first-seen order, so the cap keeps
    // the first eight codes in group order, and no groups give an empty string.
    val codes = groups.flatMap { g -> List(g.length) { g.getTrackFormat(it).language ?: "?" } }
        .distinct()
        .take(8)
    return codes.joinToString(", ")
}
