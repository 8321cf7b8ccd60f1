/*
 * Pieces for the guide screen: a back icon and the bodies of the restart and live buttons. Each
 * button body is an 18 dp decorative icon, a 6 dp gap and a Dutch label, laid out in the caller's
 * row.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun guideBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Terug")
}

@Composable
internal fun RowScope.restartButton() {
    Icon(Icons.Filled.Replay, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    // maxLines = 1 keeps the label on a single line in a narrow button. liveBadgeButton sets no
    // such limit, so its label can wrap.
    Text("Begin opnieuw", maxLines = 1)
}

@Composable
internal fun RowScope.liveBadgeButton() {
    Icon(Icons.Filled.LiveTv, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Live")
}

@Composable
internal fun RowScope.liveIconButton() {
    Icon(Icons.Filled.PlayArrow, null, Modifier.size(18.dp))
    Spacer(Modifier.width(6.dp))
    Text("Live", maxLines = 1)
}
