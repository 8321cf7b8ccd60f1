package nl.lorreria.kijkdoos.cast.dlna

import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Eén IPv4-adres op een lokaal netwerk waarover SSDP zoekt. [bind] koppelt een socket aan dat
 * netwerk; standaard doet hij niets.
 */
class LanInterface(
    val name: String,
    val address: Inet4Address,
    val nif: NetworkInterface?,
    val bind: (DatagramSocket) -> Unit = {},
)
