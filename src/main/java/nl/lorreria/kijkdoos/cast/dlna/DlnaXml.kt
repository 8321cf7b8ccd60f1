/*
 * Writes the XML that goes to a TV (SOAP envelopes, DIDL-Lite metadata) and reads what comes back
 * (SOAP responses and faults, device descriptions). Reading is by local name, so the prefixes a TV
 * chooses do not matter, and every element of interest is read as a map of its children's texts.
 * Also converts between UPnP times ("H:MM:SS.mmm") and milliseconds.
 */
package nl.lorreria.kijkdoos.cast.dlna

import android.util.Xml
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import java.util.Locale

/** XML van en naar de tv. */
object DlnaXml {

    /** "H:MM:SS" met optioneel ".fff"; wat erachter staat (zoals "/30") telt niet mee. */
    private val TIME = Regex("""\+?(\d+):(\d{1,2}):(\d{1,2})(?:\.(\d*))?.*""")

    fun soapEnvelope(serviceType: String, action: String, args: List<Pair<String, String>>): String =
        """<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/" """ +
            """s:encodingStyle="http://schemas.xmlsoap.org/soap/encoding/"><s:Body>""" +
            """<u:$action xmlns:u="${escape(serviceType)}">""" +
            args.joinToString("") { (name, value) -> "<$name>${escape(value)}</$name>" } +
            "</u:$action></s:Body></s:Envelope>"

    /** De uitvoer van `<action>Response`; gooit als die ontbreekt of de XML niet klopt. */
    fun parseSoapResponse(xml: String, action: String): Map<String, String> =
        elements(xml, action + "Response").firstOrNull() ?: throw IllegalArgumentException("geen ${action}Response")

    /** De UPnPError in een foutantwoord, of null als er geen (leesbare) in staat. */
    fun parseSoapFault(xml: String): SoapFault? = runCatching {
        elements(xml, "UPnPError").firstOrNull()?.let { SoapFault(it["errorCode"]?.toIntOrNull(), it["errorDescription"]) }
    }.getOrNull()

    /** In ms; leeg, NOT_IMPLEMENTED of onleesbaar geeft 0. */
    fun parseTime(value: String?): Long {
        val (h, m, s, frac) = TIME.matchEntire(value.orEmpty().trim())?.destructured ?: return 0
        return (h.toLong() * 3600 + m.toLong() * 60 + s.toLong()) * 1000 + frac.take(3).padEnd(3, '0').toLong()
    }

    /** ms als "H:MM:SS", het doel van Seek met REL_TIME. */
    fun formatTime(ms: Long): String {
        val s = ms.coerceAtLeast(0) / 1000
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }

    /** Metadata bij SetAVTransportURI: één video-item met titel, adres en protocolInfo. */
    fun didlLite(title: String, url: String, protocolInfo: String): String =
        """<DIDL-Lite xmlns="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/" xmlns:dc="http://purl.org/dc/elements/1.1/" """ +
            """xmlns:upnp="urn:schemas-upnp-org:metadata-1-0/upnp/"><item id="0" parentID="-1" restricted="1">""" +
            "<dc:title>${escape(title)}</dc:title><upnp:class>object.item.videoItem</upnp:class>" +
            """<res protocolInfo="${escape(protocolInfo)}">${escape(url)}</res></item></DIDL-Lite>"""

    /**
     * De MediaRenderer uit de device description op [location], met absolute adressen (tegen
     * URLBase of [location]); null zonder UDN of AVTransport.
     */
    fun parseDevice(xml: String, location: String): DlnaDevice? = runCatching {
        val base = elements(xml, "root").firstOrNull()?.get("URLBase")?.ifBlank { null } ?: location
        fun url(path: String?) = path?.let { base.toHttpUrlOrNull()?.resolve(it)?.toString() }
        val devices = elements(xml, "device")
        val device = devices.firstOrNull { ":MediaRenderer:" in it["deviceType"].orEmpty() } ?: devices.firstOrNull() ?: return@runCatching null
        val services = elements(xml, "service").map {
            DlnaService(it["serviceType"].orEmpty(), it["serviceId"].orEmpty(), url(it["controlURL"]).orEmpty(), url(it["eventSubURL"]), url(it["SCPDURL"]))
        }
        fun service(kind: String) = services.firstOrNull { ":$kind:" in it.serviceType }
        DlnaDevice(
            udn = device["UDN"]?.ifBlank { null } ?: return@runCatching null,
            friendlyName = device["friendlyName"].orEmpty(),
            manufacturer = device["manufacturer"].orEmpty(),
            modelName = device["modelName"].orEmpty(),
            modelNumber = device["modelNumber"].orEmpty(),
            location = location,
            avTransport = service("AVTransport") ?: return@runCatching null,
            renderingControl = service("RenderingControl"),
            connectionManager = service("ConnectionManager"),
        )
    }.getOrNull()

    /** Per element met lokale naam [name] (in documentvolgorde): de tekst van zijn kinderen op lokale naam. */
    private fun elements(xml: String, name: String): List<Map<String, String>> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
        parser.setInput(StringReader(xml))
        val found = mutableListOf<Map<String, String>>()
        // Open elementen met die naam, met hun diepte; een apparaat kan andere apparaten bevatten.
        val open = ArrayDeque<Pair<Int, MutableMap<String, String>>>()
        val text = StringBuilder()
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    if (parser.name == name) open.addLast(parser.depth to mutableMapOf())
                    text.clear()
                }
                XmlPullParser.TEXT -> text.append(parser.text)
                XmlPullParser.END_TAG -> {
                    val top = open.lastOrNull()
                    if (top != null && parser.depth == top.first + 1) top.second[parser.name] = text.toString().trim()
                    if (top != null && parser.depth == top.first) found += open.removeLast().second
                    text.clear()
                }
                XmlPullParser.END_DOCUMENT -> return found
            }
        }
    }

    private fun escape(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
}
