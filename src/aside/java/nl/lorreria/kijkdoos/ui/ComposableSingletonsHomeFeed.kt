/*
 * Pieces for the home feed: filter labels, button bodies, an empty-result message and two loading
 * placeholders for lazy list items. Both loading items centre a gold progress indicator in a
 * full-width box, so the spinner stays centred whatever the list width. The button bodies need a
 * RowScope caller. They hold either a label alone or an icon, a 6 dp gap and a label.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import nl.lorreria.kijkdoos.ui.theme.Lux

@Composable
internal fun LazyItemScope.feedSpacerItem() {
    Spacer(Modifier.height(24.dp))
}

@Composable
internal fun checkIcon() {
    // Decorative check mark at 18 dp with no content description, so it adds nothing to what
    // accessibility services announce.
    Icon(Icons.Filled.Check, null, Modifier.size(18.dp))
}

@Composable
internal fun RowScope.feedRetryButton2() {
    // Same body as feedRetryButton. Because they are separate functions, editing one leaves the
    // other unchanged.
    Text("Opnieuw proberen")
}

@Composable
internal fun allChannelsLabel() {
    Text("Alle zenders")
}

@Composable
internal fun fourKLabel() {
    Text("4K en hoger")
}

@Composable
internal fun RowScope.moreInfoButton() {
    Icon(I4.f_2.e0(), null)
    Spacer(Modifier.width(6.dp))
    Text("Meer info")
}

@Composable
internal fun RowScope.showAllChannelsButton() {
    Text("Alle zenders tonen")
}

@Composable
internal fun RowScope.feedRetryButton() {
    Text("Opnieuw proberen")
}

@Composable
internal fun LazyItemScope.noFourKCategoriesLabel() {
    Text(
        "Geen categorieën in 4K gevonden",
        Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
        color = Lux.textMuted,
    )
}

@Composable
internal fun LazyItemScope.loadingItem() {
    // The 32 dp padding on every side gives the spinner room without a fixed height, so this item
    // is only as tall as the spinner plus its padding.
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Lux.gold)
    }
}

@Composable
internal fun LazyItemScope.rowsLoadingItem() {
    // Unlike loadingItem, this item reserves a fixed 200 dp height while rows load. The spinner is
    // shrunk to 28 dp with a thinner 2 dp stroke.
    Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            Modifier.size(28.dp),
            color = Lux.gold,
            strokeWidth = 2.dp,
        )
    }
}
