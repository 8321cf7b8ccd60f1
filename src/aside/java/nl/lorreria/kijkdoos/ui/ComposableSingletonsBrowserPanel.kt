/*
 * Supplies the browser panel's decorative icon, which accessibility services skip, and its Dutch
 * "all languages" label.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun browserIcon() {
    Icon(B3.a_2.u(), null)
}

@Composable
internal fun allLanguagesLabel() {
    Text("Alle talen")
}
