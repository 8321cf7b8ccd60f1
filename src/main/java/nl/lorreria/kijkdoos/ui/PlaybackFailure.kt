/*
 * Builds the Dutch error text shown when local playback, a cast or a DLNA cast fails, and masks
 * the signed-in account's credentials in any message it shows. Each describer appends a heading, a
 * "Technisch" line and an optional "Melding" line, then gathers likely causes in an
 * insertion-ordered set and prints at most five of them. Causes added earlier win the limited
 * slots, so the order of the checks sets their priority. Any caller or player message passes
 * through redactCredentials, which reads the current Repo.session.
 */
package nl.lorreria.kijkdoos.ui

import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
import nl.lorreria.kijkdoos.cast.dlna.CastProblem
import nl.lorreria.kijkdoos.cast.dlna.DlnaDevice
import nl.lorreria.kijkdoos.cast.dlna.DlnaException
import nl.lorreria.kijkdoos.cast.dlna.DlnaMedia
import nl.lorreria.kijkdoos.data.Repo

/**
 * Turns a player error into a readable message with a short list of likely causes.
 */
fun describePlaybackFailure(
    error: PlaybackException?,
    viaCast: Boolean,
    url: String,
    videoCodec: String?,
    audioCodec: String?,
    detail: String? = null,
): String {
    // httpStatusOf follows cause links until one is null, so a null error gives a null status;
    // the first InvalidResponseCodeException in the chain supplies the value.
    val httpStatus = httpStatusOf(error)
    // Query string first, then the text after the last dot, lowercased: "film.MKV?x=1" gives
    // "mkv", and a name with no dot gives "".
    val ext = url.substringBefore('?').substringAfterLast('.', "").lowercase()

    val out = StringBuilder(if (viaCast) "Casten mislukt" else "Afspelen mislukt")
    val tech = buildList {
        error?.let { add(it.errorCodeName); add("code ${it.errorCode}") }
        httpStatus?.let { add("HTTP $it") }
    }
    // The line is left out when there is no error and no status.
    if (tech.isNotEmpty()) out.append("\nTechnisch: ").append(tech.joinToString(" · "))

    // The caller's detail wins over the player's own message.
    detail?.let { out.append("\nMelding: ").append(redactCredentials(it)) }
        ?: error?.message?.takeIf { it.isNotBlank() }?.let {
            out.append("\nMelding: ").append(redactCredentials(it))
        }

    // A linked set drops a repeated cause and keeps insertion order, which take(5) at the end
    // relies on.
    val causes = linkedSetOf<String>()

    // A null status matches no branch, so HTTP causes are only added when the cause chain carried
    // a status.
    when (httpStatus) {
        401, 403 -> causes += "De server weigerde de toegang (HTTP $httpStatus). Controleer je abonnement en of er niet al een andere stream loopt: er is maar 1 gelijktijdige verbinding."
        404 -> causes += "Deze titel bestaat niet meer op de server (HTTP 404)."
        429, 509 -> causes += "De server meldt te veel verbindingen of verkeer (HTTP $httpStatus). Wacht even en probeer het opnieuw."
        in 500..599 -> causes += "De server heeft een storing (HTTP $httpStatus). Probeer het later opnieuw."
    }
    // Network, container and decoder codes each add one cause; other codes and a null error add
    // nothing here.
    when (error?.errorCode) {
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> causes += "Geen (stabiele) verbinding met de server. Controleer je internet."
        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
        PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> causes += "Het bestand is beschadigd of in een formaat dat niet wordt ondersteund."
        PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
        PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
        PlaybackException.ERROR_CODE_DECODING_FAILED -> causes += "Dit toestel kan het beeld of geluid van deze stream niet afspelen."
    }
    // Cast failures always get the concurrent-connection advice, followed by format and network
    // hints. For a cast with HTTP 403, an mkv file, DTS audio and HEVC video, the five slots are
    // filled before the two tips at the end of this block, so those two are dropped.
    if (viaCast) {
        causes += "Je abonnement staat 1 gelijktijdige verbinding toe en de server telt een zojuist gestopte stream nog een minuut mee. Wacht even en tik op Opnieuw proberen."
        if (ext == "mkv") causes += "Dit is een mkv-bestand. Een Chromecast ondersteunt dat formaat niet altijd (mp4 wel)."
        if (audioCodec == MimeTypes.AUDIO_DTS || audioCodec == MimeTypes.AUDIO_DTS_HD ||
            audioCodec == MimeTypes.AUDIO_TRUEHD
        ) causes += "Het geluid is DTS of Dolby TrueHD. Dat kan een Chromecast niet afspelen."
        if (videoCodec == MimeTypes.VIDEO_H265) causes += "Het beeld is H.265/HEVC. Oudere Chromecasts spelen dat niet af; Chromecast Ultra en Google TV wel."
        causes += "De aanbieder kan een Chromecast weigeren, of de tv volgt de doorverwijzing van de server niet. Probeer dezelfde titel op de telefoon."
        causes += "Staan telefoon en tv op hetzelfde wifi-netwerk? Gast-wifi en een VPN blokkeren casten."
    } else if (causes.isEmpty()) {
        causes += "Probeer het opnieuw. Blijft het mislukken, kijk dan in het ⓘ-venster naar het formaat van de stream."
    }

    out.append("\n\nMogelijke oorzaken:")
    // Only the first five causes are printed, in the order they were added.
    causes.take(5).forEach { out.append("\n• ").append(it) }
    return out.toString()
}

/** Explains a failed DLNA cast, with extra advice for Samsung tvs. */
fun describeDlnaFailure(
    device: DlnaDevice,
    problem: CastProblem?,
    url: String,
    preferHttp: Boolean,
    videoCodec: String?,
    audioCodec: String?,
    detail: String? = null,
): String {
    // The rewritten URL is used for both the extension and the https check, so the advice matches
    // the link the tv actually receives.
    val effectiveUrl = if (preferHttp) DlnaMedia.preferredUrl(url) else url
    val ext = effectiveUrl.substringBefore('?').substringAfterLast('.', "").lowercase()

    val out = StringBuilder("Casten mislukt naar ").append(device.label)
    problem?.let { out.append("\n").append(redactCredentials(it.message)) }

    // Blank parts are skipped, and when both manufacturer and model are blank the name falls back
    // to "de tv".
    val name = listOf(device.manufacturer, device.modelName)
        .filter { it.isNotBlank() }
        .joinToString(" ")
        .ifBlank { "de tv" }
    val tech = buildList {
        add("DLNA naar $name")
        problem?.code?.let { code ->
            // Only an HTTP failure is labelled as HTTP.
            val label = if (problem.kind == DlnaException.Kind.Http) "HTTP" else "UPnP-fout"
            add("$label $code")
        }
    }
    // Unlike describePlaybackFailure, this line is always written, because tech always holds the
    // device entry.
    out.append("\nTechnisch: ").append(tech.joinToString(" · "))
    detail?.let { out.append("\nMelding: ").append(redactCredentials(it)) }

    val status = problem?.code
    val kind = problem?.kind
    val samsung = device.brand == "Samsung"
    // Access counts as denied either for HTTP 401/403 or for UPnP fault 606, and both lead to the
    // same permission advice below.
    val httpDenied = kind == DlnaException.Kind.Http && (status == 401 || status == 403)
    val upnpDenied = kind == DlnaException.Kind.Fault && status == 606
    val unreachable = kind == DlnaException.Kind.Unreachable || kind == DlnaException.Kind.Timeout
    // Only these fault codes count as a format problem; other faults skip the format checks below.
    val upnpCause = kind == DlnaException.Kind.Fault && status in setOf(704, 714, 716, 703)

    val causes = linkedSetOf<String>()

    // Devices whose brand is exactly "Samsung" get step-by-step permission instructions; any other
    // brand gets the generic text.
    if (httpDenied || upnpDenied) {
        causes += if (samsung) {
            "Een Samsung-tv vraagt de eerste keer of een nieuw apparaat hem mag bedienen: kies Toestaan op de tv. " +
                "Koos je eerder Weigeren, zet dit apparaat dan weer op toegestaan bij Apparaatverbindingsbeheer " +
                "(Instellingen > Algemeen > Beheer externe apparaten)."
        } else {
            "De tv staat bediening vanaf dit apparaat niet toe. Kijk in de instellingen van de tv bij gedeelde of verbonden apparaten."
        }
    }
    if (unreachable) {
        causes += "Staat de tv aan (niet in stand-by) en op hetzelfde wifi-netwerk als dit apparaat? Gast-wifi en een VPN blokkeren casten."
        if (samsung) {
            causes += "Een Samsung-tv vraagt de eerste keer of een nieuw apparaat hem mag bedienen: kies Toestaan op de tv. " +
                "Koos je eerder Weigeren, zet dit apparaat dan weer op toegestaan bij Apparaatverbindingsbeheer " +
                "(Instellingen > Algemeen > Beheer externe apparaten)."
        }
    }
    if (effectiveUrl.startsWith("https://", ignoreCase = true)) {
        causes += "De link gebruikt https; veel tv's spelen via DLNA alleen http. Zet bij Account \"Altijd http gebruiken\" aan."
    }
    // Format hints are given for the listed UPnP faults and also when no problem was reported at
    // all.
    if (upnpCause || problem == null || kind == null) {
        if (ext == "mkv") causes += "Dit is een mkv-bestand. Niet elke tv speelt mkv via DLNA (mp4 en ts meestal wel)."
        if (ext == "m3u8") causes += "Dit is een HLS-stream (m3u8). Niet elke tv speelt die via DLNA af."
        if (audioCodec == MimeTypes.AUDIO_DTS || audioCodec == MimeTypes.AUDIO_DTS_HD ||
            audioCodec == MimeTypes.AUDIO_TRUEHD
        ) causes += "Het geluid is DTS of Dolby TrueHD; veel tv's spelen dat niet via DLNA."
        if (videoCodec == MimeTypes.VIDEO_H265) causes += "Het beeld is H.265/HEVC. Oudere tv's spelen dat niet af."
        causes += "De tv haalt de stream zelf op bij de aanbieder. Lukt dat niet, dan kan de tv het formaat of de " +
            "link niet aan (of telt de server de vorige stream nog mee: wacht een minuut en probeer opnieuw)."
    }

    // With no problem recorded, the permission text cannot have been added by the denied or
    // unreachable checks, so it is added here.
    if (samsung && problem == null) {
        causes += "Een Samsung-tv vraagt de eerste keer of een nieuw apparaat hem mag bedienen: kies Toestaan op de tv. " +
            "Koos je eerder Weigeren, zet dit apparaat dan weer op toegestaan bij Apparaatverbindingsbeheer " +
            "(Instellingen > Algemeen > Beheer externe apparaten)."
    }
    // Added last, so it is dropped whenever five earlier causes already fill the list.
    causes += "Probeer dezelfde titel eerst op dit apparaat, via het cast-menu."

    out.append("\n\nMogelijke oorzaken:")
    causes.take(5).forEach { out.append("\n• ").append(it) }
    return out.toString()
}

/** Walks the cause chain for an HTTP status; null when no cause carries one. */
fun httpStatusOf(error: Throwable?): Int? =
    generateSequence(error) { it.cause }
        .filterIsInstance<InvalidResponseCodeException>()
        .firstOrNull()
        ?.responseCode

/** Masks the account credentials if they occur in a message we're about to show the viewer. */
fun redactCredentials(text: String): String {
    // Without a session there is nothing to mask, and the text is returned unchanged.
    val session = Repo.session ?: return text
    var out = text
    // The password is masked before the username. With username "jan" and password "jan123",
    // masking the username first would leave "***123" in the text. The blank checks stop a blank
    // credential from being used as a replace target.
    if (session.password.isNotBlank()) out = out.replace(session.password, "***")
    if (session.username.isNotBlank()) out = out.replace(session.username, "***")
    return out
}
