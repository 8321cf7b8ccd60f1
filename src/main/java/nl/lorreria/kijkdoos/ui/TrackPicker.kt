/*
 * Builds a Compose dialog for choosing an audio track and a subtitle track (or no subtitles) on a
 * Media3 player, and decides whether such a dialog is worth offering. The dialog reads the passed
 * Tracks and the player's current trackSelectionParameters to mark rows as selected. Each click
 * rebuilds those parameters in selectTrack or disableSubtitles and assigns them back to the
 * player. Row labels come from each track's Format through audioLabel and textLabel, which share
 * languageName and one Dutch locale.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import com.google.common.collect.ImmutableList
import java.util.Locale

/**
 * Dialog listing the player's audio and subtitle tracks; selecting a row applies a single
 * override for that track to the player's `TrackSelectionParameters`.
 */
@Composable
fun TrackPickerDialog(
    player: Player,
    tracks: Tracks,
    onDismiss: () -> Unit,
) {
    // Only audio and text groups are listed; groups of any other type, such as video, never appear
    // in the dialog.
    val groups = tracks.groups
    val audioGroups = groups.filter { it.type == C.TRACK_TYPE_AUDIO }
    val textGroups = groups.filter { it.type == C.TRACK_TYPE_TEXT }

    // Subtitles count as off when the text type is disabled or no text track is selected.
    val subtitlesOff =
        player.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT) ||
            textGroups.none { group -> (0 until group.length).any { group.isTrackSelected(it) } }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Sluiten") } },
        title = { Text("Audio en ondertitels") },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text("Audio", style = MaterialTheme.typography.titleSmall)
                if (audioGroups.isEmpty()) {
                    Text("Geen audiosporen gevonden", style = MaterialTheme.typography.bodySmall)
                }
                // Every track inside a group gets its own row, so a group of three tracks yields
                // three rows. Unsupported tracks are still shown, but disabled and marked with a
                // suffix.
                audioGroups.forEach { group ->
                    (0 until group.length).forEach { index ->
                        val format = group.getTrackFormat(index)
                        TrackRow(
                            label = audioLabel(format) + (if (group.isTrackSupported(index)) "" else " (niet ondersteund)"),
                            selected = group.isTrackSelected(index),
                            enabled = group.isTrackSupported(index),
                            onClick = { selectTrack(player, group, index) },
                        )
                    }
                }

                Spacer(Modifier.height(16.dp))
                Text("Ondertitels", style = MaterialTheme.typography.titleSmall)
                // This row is always enabled, so subtitles can be switched off even when every
                // text track is unsupported.
                TrackRow(
                    label = "Uit",
                    selected = subtitlesOff,
                    enabled = true,
                    onClick = { disableSubtitles(player) },
                )
                textGroups.forEach { group ->
                    (0 until group.length).forEach { index ->
                        val format = group.getTrackFormat(index)
                        TrackRow(
                            label = textLabel(format) + (if (group.isTrackSupported(index)) "" else " (niet ondersteund)"),
                            selected = !subtitlesOff && group.isTrackSelected(index),
                            enabled = group.isTrackSupported(index),
                            onClick = { selectTrack(player, group, index) },
                        )
                    }
                }
            }
        },
    )
}

/**
 * setOverrideForType replaces every existing override of the group's type, so a choice in one
 * group is not outdone by an earlier one in another. The one-element index list pins exactly this
 * track.
 */
private fun selectTrack(player: Player, group: Tracks.Group, index: Int) {
    val params = player.trackSelectionParameters.buildUpon()
        .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, ImmutableList.of(index)))
    // Re-enable the text renderer in case the user had turned subtitles off.
    if (group.type == C.TRACK_TYPE_TEXT) params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
    // Building the parameters has no effect on its own; only this assignment makes the player
    // select tracks again.
    player.trackSelectionParameters = params.build()
}

/**
 * Existing text overrides are left in place. A later text choice goes through selectTrack, which
 * clears the disabled flag again.
 */
private fun disableSubtitles(player: Player) {
    val params = player.trackSelectionParameters
        .buildUpon()
        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
    player.trackSelectionParameters = params.build()
}

/** A radio-button row for a single track. */
@Composable
private fun TrackRow(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onClick set to null, the Row's clickable is the only click handler, so the whole
        // row is the tap target and the handler never runs twice.
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(Modifier.width(12.dp))
        Text(label, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Language, codec and channel layout, joined with a middle dot. */
private fun audioLabel(format: Format): String {
    // The name falls back in order: language name, then a non-blank format label, then "Onbekende
    // taal". For example, a track with no language and the label "Commentaar" shows as
    // "Commentaar".
    val language = languageName(format.language) ?: format.label?.takeIf { it.isNotBlank() } ?: "Onbekende taal"
    val codec = format.sampleMimeType?.let { codecName(it) }
    // A channel count of zero or below, which includes an unset value, drops the channel part from
    // the label.
    val channels = format.channelCount.takeIf { it > 0 }
    return listOfNotNull(language, codec, channels?.let { audioChannelsName(it) })
        .joinToString(" · ")
}

/**
 * The format label is appended only when it adds something. With language "nl" and label
 * "Nederlands" the result is "Nederlands"; with label "SDH" it is "Nederlands · SDH".
 */
private fun textLabel(format: Format): String {
    val language = languageName(format.language)
    val label =
        format.label?.takeIf {
            it.isNotBlank() && !it.equals(language, ignoreCase = true)
        }
    return listOfNotNull(language ?: "Onbekende taal", label).joinToString(" · ")
}

/** A track picker is worth showing only when there is an actual choice — more than one audio track or any subtitles. */
fun hasTrackChoice(tracks: Tracks): Boolean {
    // This counts tracks, not groups, so two audio groups of one track each give 2 and make the
    // picker worth showing.
    val audio = tracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO }.sumOf { it.length }
    val subtitles = tracks.groups.filter { it.type == C.TRACK_TYPE_TEXT }.sumOf { it.length }
    return audio > 1 || subtitles > 0
}

/** Dutch display name for a language tag, or null when the tag is missing or undetermined. */
private fun languageName(code: String?): String? {
    // "und" is the tag for an undetermined language, so it is treated like a missing one.
    if (code == null || code.isBlank() || code == "und") return null
    val locale = Locale.forLanguageTag(code)
    val name = locale.getDisplayLanguage(NL_LOCALE)
    val base =
        if (name.isBlank() || name.equals(code, ignoreCase = true)) {
            code.uppercase(Locale.ROOT)
        } else {
            name
        }
    // The first letter is capitalized whatever casing the locale data returns.
    return base.replaceFirstChar { it.uppercase(Locale.ROOT) }
}

/**
 * The locale is parsed once and shared by every languageName call.
 */
private val NL_LOCALE = Locale.forLanguageTag("nl-NL")
