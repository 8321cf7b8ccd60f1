/*
 * Shared Compose pieces used across screens: icons and Dutch button labels. Icons with a null
 * description are decorative, so accessibility services skip them. The clear and back icons carry
 * spoken Dutch descriptions. The RowScope functions are meant as the body of row-based slots such
 * as a button's content.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun GlobeIcon() {
    Icon(Icons.Filled.Language, null)
}

@Composable
internal fun ClearIcon() {
    Icon(Icons.Filled.Clear, "Wissen")
}

@Composable
internal fun BackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Terug")
}

@Composable
internal fun RowScope.retryButton() {
    Text("Opnieuw proberen")
}

@Composable
internal fun RowScope.trailerButton() {
    Icon(Icons.Filled.Movie, null)
    // The 8 dp gap keeps the icon and the label from touching inside the row.
    Spacer(Modifier.width(8.dp))
    Text("Trailer bekijken")
}
