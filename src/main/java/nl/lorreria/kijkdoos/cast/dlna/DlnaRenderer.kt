/*
 * Sends UPnP SOAP actions to a DLNA renderer and turns the replies into Kotlin values. Every
 * operation goes through call. It checks that the service exists and that its control URL is
 * allowed, posts the envelope built by DlnaXml, and maps each failure to a DlnaException kind. The
 * wrapper methods only choose the action and argument pairs, then read the returned name-to-value
 * map. Services are re-read from device each time, so no state is kept between requests.
 */
package nl.lorreria.kijkdoos.cast.dlna

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.IOException
import java.io.InterruptedIOException

/**
 * Bediening van een DLNA-MediaRenderer via SOAP-acties op zijn AVTransport-,
 * RenderingControl- en ConnectionManager-dienst. Gooit bij elke fout [DlnaException].
 */
class DlnaRenderer(
    val device: DlnaDevice,
    private val http: OkHttpClient = DlnaHttp.client,
) {
    /**
     * Sent as the first argument of every AVTransport and RenderingControl action, with the same
     * value for all requests.
     */
    private val instance: Pair<String, String> = Pair("InstanceID", "0")

    private val avt : DlnaService get() = device.avTransport

    /**
     * Null when the device lacks RenderingControl; call then throws a Fault without sending anything.
     */
    private val rc  : DlnaService? get() = device.renderingControl

    val hasRenderingControl: Boolean get() = rc != null

    // ---- AVT ----
    fun setAvTransportUri(uri: String, metadata: String) {
        call(avt, "SetAVTransportURI", listOf(instance, Pair("CurrentURI", uri), Pair("CurrentURIMetaData", metadata)))
    }

    fun play() {
        call(avt, "Play", listOf(instance, Pair("Speed", "1")))
    }

    fun pause() {
        call(avt, "Pause", listOf(instance))
    }

    fun stop() {
        call(avt, "Stop", listOf(instance))
    }

    /** `unit` is standaard `REL_TIME`. */
    fun seek(target: String, unit: String = "REL_TIME") {
        call(avt, "Seek", listOf(instance, Pair("Unit", unit), Pair("Target", target)))
    }

    fun positionInfo(): PositionInfo {
        val out = call(avt, "GetPositionInfo", listOf(instance))
        // RelTime als die groter dan 0 is, anders AbsTime.
        val rel = DlnaXml.parseTime(out["RelTime"])
        // A parsed RelTime of 0 or less falls back to AbsTime, and TrackURI stays null when the
        // reply omits it.
        val pos = if (rel > 0) rel else DlnaXml.parseTime(out["AbsTime"])
        return PositionInfo(pos, DlnaXml.parseTime(out["TrackDuration"]), out["TrackURI"])
    }

    fun transportInfo(): TransportInfo {
        val out = call(avt, "GetTransportInfo", listOf(instance))
        // Missing fields become empty strings rather than null, and each value is trimmed.
        return TransportInfo(
            out["CurrentTransportState"].orEmpty().trim(),
            out["CurrentTransportStatus"].orEmpty().trim(),
            out["CurrentSpeed"].orEmpty().trim(),
        )
    }

    // ---- RenderingControl ----
    fun getVolume(): Int? {
        val out = call(rc, "GetVolume", listOf(instance, Pair("Channel", "Master")))
        // null als het antwoord ontbreekt of geen getal is
        val s = out["CurrentVolume"]
        // For example " 42 " yields 42, while "loud" or an absent field yields null.
        return if (s == null) null else s.trim().toIntOrNull()
    }

    /** Volume in procent, begrensd op 0..100. */
    fun setVolume(percent: Int): Unit = call(
        rc,
        "SetVolume",
        listOf(
            instance,
            Pair("Channel", "Master"),
            Pair("DesiredVolume", percent.coerceIn(0, 100).toString()),
        )
    ).let { }

    fun getMute(): Boolean? {
        val out = call(rc, "GetMute", listOf(instance, Pair("Channel", "Master")))
        val v = out["CurrentMute"] ?: return null
        val t = v.trim()
        // Only "1" or "true" in any case count as muted, so "0" or "yes" give false; an absent
        // field has already returned null above.
        return t == "1" || t.equals("true", ignoreCase = true)
    }

    fun setMute(mute: Boolean): Unit =
        call(rc, "SetMute", listOf(instance, Pair("Channel", "Master"), Pair("DesiredMute", if (mute) "1" else "0"))).let { }

    // ---- ConnectionManager ----
    fun sinkProtocols(): List<String> {
        val service = device.connectionManager
        // Without a ConnectionManager no request is made and the list is empty, whereas the other
        // actions throw.
        if (service == null) return emptyList()
        val out = call(service, "GetProtocolInfo", emptyList())
        val sink = out["Sink"] ?: ""
        // For example "a, ,b" gives [a, b], and a missing Sink gives an empty list.
        return sink.split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }

    // ---- de gedeelde SOAP-oproep ----
    fun call(service: DlnaService?, action: String, args: List<Pair<String, String>>): Map<String, String> {
        if (service == null) {
            throw DlnaException(DlnaException.Kind.Fault, action, 401, "dienst ontbreekt")
        }

        // Checked against the device location before the request is built, so a refused URL is
        // never contacted.
        if (!LocalNet.controlUrlAllowed(service.controlUrl, device.location)) {
            // De control-URL wijst buiten het toegestane lokale netwerk.
            throw DlnaException(DlnaException.Kind.Refused, action)
        }

        val envelope = DlnaXml.soapEnvelope(service.serviceType, action, args)
        val body = envelope.toByteArray(Charsets.UTF_8)
        val req: Request
        try {
            // The SOAPAction header carries the quoted serviceType#action pair that identifies the
            // action.
            req = Request.Builder()
                .url(service.controlUrl)
                .header("Content-Type", "text/xml; charset=\"utf-8\"")
                .header("SOAPAction", "\"" + service.serviceType + "#" + action + "\"")
                .header("User-Agent", DlnaHttp.USER_AGENT)
                .header("Connection", "close")
                .method("POST", body.toRequestBody())
                .build()
        }
        catch (e:       IllegalArgumentException) {
            // De control-URL is geen geldige URL.
            throw DlnaException(DlnaException.Kind.BadResponse, action)
        }

        try {
            // use sluit de respons ook als er een fout optreedt
            http.newCall(req).execute().use { r ->
                // A missing body is treated as empty text, so the fault and blank checks below
                // need no null handling.
                val response: String = r.body?.string() ?: ""

                if (!r.isSuccessful) {
                    // Een SOAP-fout in het antwoord gaat voor op de HTTP-status.
                    val fault: SoapFault? = DlnaXml.parseSoapFault(response)
                    // An error status with a parsable SOAP fault gives a Fault carrying its code
                    // and description. Without one, the result is Http with the status code.
                    if (fault != null) {
                        throw DlnaException(DlnaException.Kind.Fault, action, fault.code, fault.description)
                    }
                    throw DlnaException(DlnaException.Kind.Http, action, r.code)
                }

                try {
                    // A successful reply with a blank body yields an empty map, and any parse
                    // error becomes BadResponse.
                    return if (response.isNotBlank()) DlnaXml.parseSoapResponse(response, action) else emptyMap()
                } catch (e: Exception) {
                    throw DlnaException(DlnaException.Kind.BadResponse, action)
                }
            }
        }
        catch (e: DlnaException) {
            // Fault, Http and BadResponse errors from inside the block are rethrown with their kind;
            // only the I/O errors below are turned into Timeout or Unreachable.
            throw e
        }
        catch (e: InterruptedIOException) {
            // Listed before IOException, which it extends, so timeouts get their own kind.
            throw DlnaException(DlnaException.Kind.Timeout, action)
        }
        catch (e: IOException) {
            throw DlnaException(DlnaException.Kind.Unreachable, action)
        }
    }
}
