/*
 * Player overlay pieces: icons for switching channels, the menu, the guide, subtitles, stream info
 * and volume, plus a retry label. Most icons carry Dutch content descriptions because screen
 * readers announce these strings for icon-only controls. The two volume icons are tinted with the
 * theme's bright gold rather than taking the surrounding content colour.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.VolumeDown
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import nl.lorreria.kijkdoos.ui.theme.Lux

@Composable
internal fun backToPreviousChannelIcon() {
    // This icon is described as going back to the channel watched just before. That keeps it
    // distinct from the "previous channel in the list" icon further down.
    Icon(Icons.Filled.History, "Terug naar de zender hiervoor")
}

@Composable
internal fun RowScope.playerRetryButton() {
    Text("Opnieuw proberen")
}

@Composable
internal fun menuIcon() {
    Icon(Icons.AutoMirrored.Filled.List, "Menu: zenders, films en series")
}

@Composable
internal fun tvGuideIcon() {
    Icon(Icons.Filled.DateRange, "Tv-gids en terugkijken")
}

@Composable
internal fun nextChannelIcon() {
    // The up arrow is described as "next channel" and the down arrow below as "previous channel".
    // Keep each icon paired with its wording if either one changes.
    Icon(Icons.Filled.KeyboardArrowUp, "Volgende zender")
}

@Composable
internal fun previousChannelIcon() {
    Icon(Icons.Filled.KeyboardArrowDown, "Vorige zender in de lijst")
}

@Composable
internal fun subtitlesIcon() {
    Icon(Icons.Filled.Subtitles, "Audio en ondertitels")
}

@Composable
internal fun playerBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Terug")
}

@Composable
internal fun volumeDownIcon() {
    Icon(Icons.AutoMirrored.Filled.VolumeDown, "Tv zachter", tint = Lux.goldBright)
}

@Composable
internal fun streamInfoIcon() {
    Icon(Icons.Filled.Info, "Stream-info")
}

@Composable
internal fun volumeUpIcon() {
    Icon(Icons.AutoMirrored.Filled.VolumeUp, "Tv harder", tint = Lux.goldBright)
}
