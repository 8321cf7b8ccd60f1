/*
 * The cast picker: where the player plays. It lists this device, each Chromecast route the media
 * router offers and each TV that SSDP discovery found, and marks the one playing now. With a remote
 * the button and the rows take the D-pad focus and light up while they hold it.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import nl.lorreria.kijkdoos.cast.ChromecastRoute
import nl.lorreria.kijkdoos.cast.dlna.DlnaDevice
import nl.lorreria.kijkdoos.ui.theme.Lux

/** De knop die de picker opent. */
@Composable
internal fun PickerButton(label: String, onClick: () -> Unit) {
    // Set from onFocusChanged and read by the background and the icon tint, so the pill lights up
    // only while a remote's D-pad focus is on it.
    val focused = remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable so it reports the focus of the clickable's focus target
    // after it; placed after clickable it would not see the button gain or lose focus.
    Row(
        Modifier.clip(RoundedCornerShape(50)).onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Lux.cardHigh else Color.Transparent)
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Gold while focused, so the focus shows on the icon as well as on the background.
        Icon(Icons.Filled.Cast, null, Modifier.size(20.dp), tint = if (focused.value) Lux.goldBright else Lux.text)
        Text(label, color = Lux.text)
    }
}

/** Kiezen waar het afspeelt; [current] is wat nu speelt. */
@Composable
internal fun CastPicker(
    routes: List<ChromecastRoute>,
    tvs: List<DlnaDevice>,
    current: CastChoice,
    onPick: (CastChoice) -> Unit,
    onDismiss: () -> Unit,
) {
    // Dialog calls onDismiss on back or an outside tap; picking a row only calls onPick, so
    // closing after a pick is up to the caller.
    Dialog(onDismiss) {
        Column(Modifier.widthIn(max = 440.dp).clip(RoundedCornerShape(16.dp)).background(Lux.card).padding(vertical = 12.dp)) {
            Text("Afspelen op", Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = Lux.text, style = MaterialTheme.typography.titleMedium)
            // Remembered once and attached to the top row, so the LaunchedEffect below has a row
            // to move the focus to.
            val first = remember { FocusRequester() }
            // The empty subtitle means this row shows only its title.
            PickerRow(Icons.Filled.Devices, "Dit apparaat", "", current == CastChoice.Local, first) { onPick(CastChoice.Local) }
            // key(r.id) ties each row's remembered FocusRequester and focus state to its route, so
            // they stay with the right route when the list reorders or a route disappears.
            routes.forEach { r ->
                key(r.id) {
                    val choice = CastChoice.Chromecast(r.id)
                    // A route without a description shows "Chromecast" as its subtitle.
                    PickerRow(Icons.Filled.Cast, r.name, r.description ?: "Chromecast", current == choice, remember { FocusRequester() }) { onPick(choice) }
                }
            }
            tvs.forEach { tv ->
                key(tv.udn) {
                    // The choice wraps the whole device, so this row is marked selected only when
                    // current equals CastChoice.Dlna of this same device value.
                    val choice = CastChoice.Dlna(tv)
                    PickerRow(Icons.Filled.Tv, tv.label, tv.detail, current == choice, remember { FocusRequester() }) { onPick(choice) }
                }
            }
            // LaunchedEffect(Unit) runs once, after the first composition has attached the
            // requester, so a remote starts on "Dit apparaat".
            LaunchedEffect(Unit) { first.requestFocus() }
        }
    }
}

@Composable
private fun PickerRow(icon: ImageVector, title: String, subtitle: String, selected: Boolean, focusRequester: FocusRequester, onClick: () -> Unit) {
    val focused = remember { mutableStateOf(false) }
    // The selected row tints its icon and title gold and gets the check mark; focus changes only
    // the background.
    val tint = if (selected) Lux.gold else Lux.text
    // focusRequester and onFocusChanged come before selectable so both act on the focus target
    // that selectable adds.
    Row(
        Modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { focused.value = it.isFocused }
            .background(if (focused.value) Lux.cardHigh else Color.Transparent)
            .selectable(selected, onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Icon(icon, null, tint = tint)
        // weight(1f) fills the width left over, which pushes the check mark to the row's end.
        Column(Modifier.weight(1f)) {
            Text(title, color = tint)
            // An empty subtitle leaves out the second line instead of drawing an empty Text.
            if (subtitle.isNotEmpty()) Text(subtitle, color = Lux.textMuted, style = MaterialTheme.typography.bodySmall)
        }
        // Only the row whose choice equals current shows the check, so at most one check shows
        // when the choices differ.
        if (selected) Icon(Icons.Filled.Check, null, tint = Lux.gold)
    }
}
