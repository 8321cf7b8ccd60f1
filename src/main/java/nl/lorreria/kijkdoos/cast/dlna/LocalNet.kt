/*
 * Decides where TV commands may go: to the host that served the device description, and only when
 * that is an address on the own network (private, link-local or this machine's loopback). Hosts are
 * compared as written, so no name is ever looked up.
 */
package nl.lorreria.kijkdoos.cast.dlna

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.net.InetAddress

/** Welke bedieningsadressen Kijkdoosje opdrachten stuurt. */
object LocalNet {
    private val IPV4 = Regex("""\d{1,3}(\.\d{1,3}){3}""")

    fun controlUrlAllowed(controlUrl: String, location: String): Boolean {
        // Geen geldig adres: DlnaRenderer meldt dat zelf als onbegrijpelijk antwoord.
        val host = controlUrl.toHttpUrlOrNull()?.host ?: return true
        if (host != location.toHttpUrlOrNull()?.host || !(IPV4.matches(host) || ':' in host)) return false
        val ip = runCatching { InetAddress.getByName(host) }.getOrNull() ?: return false
        return ip.isSiteLocalAddress || ip.isLinkLocalAddress || ip.isLoopbackAddress
    }
}
