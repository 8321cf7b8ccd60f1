/*
 * Pieces for the login, navigation and account screens: Dutch field labels and placeholders,
 * navigation icons with their labels, and a column of account details. accountDetails reads an
 * AccountInfo and always shows its status. The expiry line and the connection line appear only
 * when their values are non-null. The logout and section-title pieces need a RowScope or
 * LazyItemScope caller.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import nl.lorreria.kijkdoos.data.AccountInfo

@Composable
internal fun m3uLinkPlaceholder() {
    Text("M3U-link plakken (optioneel)")
}

@Composable
internal fun serverLabel() {
    Text("Server")
}

@Composable
internal fun serverPlaceholder() {
    // The placeholder shows the expected form of a server address, with the scheme included.
    Text("http://voorbeeld.nl")
}

@Composable
internal fun usernameLabel() {
    Text("Gebruikersnaam")
}

@Composable
internal fun passwordLabel() {
    Text("Wachtwoord")
}

@Composable
internal fun favoritesIcon() {
    Icon(Icons.Filled.Favorite, "Favorieten")
}

@Composable
internal fun favoritesLabel() {
    Text("Favorieten")
}

@Composable
internal fun accountIcon() {
    Icon(Icons.Filled.AccountCircle, "Account")
}

@Composable
internal fun accountLabel() {
    Text("Account")
}

@Composable
internal fun accountDetails(info: AccountInfo) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Status: ${info.status}")
        // A null expiry leaves the line out entirely instead of printing an empty date.
        info.expires?.let { expires ->
            // expires is given in seconds since the epoch
            Text(
                "Geldig tot: " +
                    SimpleDateFormat("d MMMM yyyy", Locale("nl", "NL")).format(Date(expires * 1000))
            )
        }
        // Only maxConnections decides whether this line shows. A null activeConnections prints as
        // 0, so maxConnections = 2 gives "Verbindingen in gebruik: 0 van 2".
        info.maxConnections?.let { maxConnections ->
            Text("Verbindingen in gebruik: ${info.activeConnections ?: 0} van $maxConnections")
        }
    }
}

@Composable
internal fun RowScope.logoutButton() {
    Text("Uitloggen")
}

@Composable
internal fun LazyItemScope.channelsSectionTitle() {
    SectionTitle("Zenders")
}
