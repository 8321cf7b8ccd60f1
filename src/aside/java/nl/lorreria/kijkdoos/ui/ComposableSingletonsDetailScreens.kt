/*
 * Pieces for the detail screens: a fixed-height list spacer, an empty-episodes message and a back
 * icon with a spoken Dutch description. The LazyItemScope receivers mean the first two can only be
 * called inside lazy list item blocks.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.lorreria.kijkdoos.ui.theme.Lux

@Composable
internal fun LazyItemScope.spacerItem() {
    Spacer(Modifier.height(24.dp))
}

@Composable
internal fun LazyItemScope.noEpisodesLabel() {
    Text(
        "Geen afleveringen beschikbaar",
        Modifier.padding(18.dp),
        color = Lux.textMuted,
    )
}

@Composable
internal fun detailBackIcon() {
    Icon(I4.f_2.d0(), "Terug")
}
