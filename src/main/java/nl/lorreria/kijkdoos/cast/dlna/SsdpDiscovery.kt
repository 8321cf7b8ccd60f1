/*
 * Finds DLNA TVs (MediaRenderers with an AVTransport) over SSDP. It runs while a player screen is
 * attached or the cast picker is open: then it holds the multicast lock, has one socket per LAN
 * interface for its M-SEARCHes and their answers and, when group is a multicast group, one that
 * hears the NOTIFY announcements of TVs. A TV's description is fetched once per location and parsed
 * into a DlnaDevice. An entry lasts for the max-age the TV gave, except the TV in use (keep), and a
 * byebye removes it. Searches go to group, which runs and tests point at this machine.
 */
package nl.lorreria.kijkdoos.cast.dlna

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.util.concurrent.ConcurrentHashMap

/** Zoekt tv's op het eigen netwerk voor de cast-picker. */
class SsdpDiscovery(
    private val interfaces: () -> List<LanInterface> = DlnaRuntime::javaInterfaces,
    private val fetch: (String) -> String? = { DlnaHttp.fetchText(it) },
    private val onRunning: (Boolean) -> Unit = {},
    private val multicastLock: (Boolean) -> Unit = {},
) {
    private val _devices = MutableStateFlow<List<DlnaDevice>>(emptyList())
    /** De gevonden tv's, op naam. */
    val devices: StateFlow<List<DlnaDevice>> = _devices.asStateFlow()

    private class Found(val device: DlnaDevice, val until: Long)

    /** Op UDN. */
    private val found = ConcurrentHashMap<String, Found>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var attached = false
    private var menuOpen = false
    @Volatile private var kept: String? = null
    @Volatile private var sockets: List<DatagramSocket> = emptyList()
    private var listener: MulticastSocket? = null
    @Volatile private var io: Job? = null

    /** Een spelerscherm is zichtbaar: zoeken en luisteren tot [detach]. */
    fun attach() {
        update { attached = true }
        search(1)
    }

    fun detach() = update { attached = false }

    /** De cast-picker is open: er wordt meteen (een paar keer) gezocht. */
    fun setMenuOpen(open: Boolean) {
        update { menuOpen = open }
        if (open) search(3)
    }

    /** De tv die nu speelt blijft in de lijst, ook als hij zich niet meer meldt; null laat hem los. */
    fun keep(udn: String?) {
        kept = udn
    }

    /** Andere netwerken: nieuwe sockets en opnieuw zoeken. */
    @Synchronized
    fun networkChanged() {
        if (io == null) return
        close(); open(); search(1)
    }

    @Synchronized
    private fun update(change: () -> Unit) {
        val was = attached || menuOpen
        change()
        val now = attached || menuOpen
        if (now && !was) {
            multicastLock(true); onRunning(true)
            open()
        } else if (!now && was) {
            close()
            multicastLock(false); onRunning(false)
        }
    }

    private fun open() {
        val lans = interfaces()
        sockets = lans.mapNotNull { lan ->
            runCatching {
                MulticastSocket(InetSocketAddress(lan.address, 0)).apply {
                    lan.bind(this)
                    lan.nif?.let { networkInterface = it }
                    timeToLive = 2
                }
            }.getOrNull()
        }
        val target = group
        // NOTIFY komt alleen op een echte multicastgroep binnen.
        listener = if (!target.address.isMulticastAddress) null else runCatching {
            MulticastSocket(target.port).apply { lans.forEach { lan -> runCatching { joinGroup(target, lan.nif) } } }
        }.getOrNull()
        val job = SupervisorJob().also { io = it }
        (sockets + listOfNotNull(listener)).forEach { socket -> scope.launch(job) { listen(socket) } }
        DlnaRuntime.log("SSDP zoekt via ${lans.joinToString { it.name }} naar ${target.address.hostAddress}:${target.port}")
    }

    private fun close() {
        io?.cancel(); io = null
        (sockets + listOfNotNull(listener)).forEach { it.close() }
        sockets = emptyList(); listener = null
    }

    private fun search(times: Int) {
        val job = io ?: return
        val target = group
        val message = ("M-SEARCH * HTTP/1.1\r\nHOST: ${target.address.hostAddress}:${target.port}\r\n" +
            "MAN: \"ssdp:discover\"\r\nMX: 2\r\nST: $RENDERER\r\nUSER-AGENT: ${DlnaHttp.USER_AGENT}\r\n\r\n").toByteArray()
        scope.launch(job) {
            repeat(times) {
                publish()
                for (socket in sockets) runCatching { socket.send(DatagramPacket(message, message.size, target)) }
                delay(1000)
            }
        }
    }

    private fun listen(socket: DatagramSocket) {
        val buffer = ByteArray(8192)
        while (true) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                socket.receive(packet)
            } catch (e: IOException) {
                return // socket dicht
            }
            heard(String(packet.data, 0, packet.length, Charsets.UTF_8))
        }
    }

    /** Een zoekantwoord of NOTIFY; M-SEARCHes van anderen vallen af (geen USN). */
    private fun heard(message: String) {
        val lines = message.lines()
        val headers = lines.drop(1).filter { ':' in it }
            .associate { it.substringBefore(':').trim().uppercase() to it.substringAfter(':').trim() }
        val udn = headers["USN"]?.substringBefore("::") ?: return
        if (headers["NTS"] == "ssdp:byebye") {
            if (udn != kept && found.remove(udn) != null) publish()
            return
        }
        val type = headers["ST"] ?: headers["NT"] ?: return
        if (":MediaRenderer:" !in type && ":AVTransport:" !in type) return
        val location = headers["LOCATION"] ?: return
        val maxAge = headers["CACHE-CONTROL"]?.let { MAX_AGE.find(it) }?.groupValues?.get(1)?.toLongOrNull() ?: 1800
        val known = found[udn]?.device?.takeIf { it.location == location }
        val device = known ?: fetch(location)?.let { DlnaXml.parseDevice(it, location) } ?: return
        if (known == null) DlnaRuntime.log("DLNA-tv gevonden: ${device.label} ($location)")
        found[device.udn] = Found(device, System.currentTimeMillis() + maxAge * 1000)
        publish()
    }

    /** Verlopen tv's eruit (behalve de vastgehouden), de rest op naam. */
    private fun publish() {
        val now = System.currentTimeMillis()
        found.entries.removeIf { it.value.until < now && it.key != kept }
        _devices.value = found.values.map { it.device }.sortedBy { it.label.lowercase() }
    }

    companion object {
        private const val RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1"
        private val MAX_AGE = Regex("""max-age\s*=\s*(\d+)""", RegexOption.IGNORE_CASE)

        /** Waarheen gezocht wordt: de SSDP-groep, of voor proeven een adres op deze machine. */
        @Volatile var group = InetSocketAddress("239.255.255.250", 1900)
    }
}
