/*
 * Dutch text for the audio and subtitle track picker: the body of a close button and the picker's
 * title.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.closeButton() {
    Text("Sluiten")
}

@Composable
internal fun audioSubtitlesLabel() {
    Text("Audio en ondertitels")
}
