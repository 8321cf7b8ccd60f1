/*
 * Wraps every failure in talking to a TV as one exception type carrying a Kind, the UPnP action,
 * and an optional code and device description. The message stays technical, for example
 * "SetAVTransportURI: Fault 701". The dutch getter builds the user-facing text: Fault goes through
 * faultText with the code appended, and the other kinds map to fixed sentences.
 */
package nl.lorreria.kijkdoos.cast.dlna

/**
 * Alles wat bij een tv misgaat komt boven als dit type, met een Nederlandse
 * uitleg in [dutch].
 */
class DlnaException(
    val kind: Kind,
    /** De UPnP-opdracht waar het om ging ("SetAVTransportURI"). */
    val action: String,
    /** UPnP-foutcode of HTTP-status. */
    val code: Int? = null,
    val description: String? = null,
) : Exception("$action: $kind${code?.let { " $it" } ?: ""}") {

    enum class Kind {
        /** De tv gaf een UPnP-fout terug. */
        Fault,
        /** De tv antwoordde met een HTTP-foutstatus. */
        Http,
        /** De tv reageerde niet op tijd. */
        Timeout,
        /** De tv is niet bereikbaar. */
        Unreachable,
        /** De tv gaf een antwoord dat niet te begrijpen is. */
        BadResponse,
        /** Het bedieningsadres ligt buiten het eigen netwerk. */
        Refused,
    }

    /** Uitleg in het Nederlands voor de gebruiker. */
    val dutch: String get() = when (kind) {
        // Code 701 gives "Dat kan de tv op dit moment niet. (foutcode 701)". With a null code,
        // only the faultText sentence remains.
        Kind.Fault -> faultText(code, description) + (code?.let { " (foutcode $it)" } ?: "")
        Kind.Http -> when (code) {
            // These are HTTP statuses, so 401 here means refused access. In faultText, UPnP code
            // 401 means an unknown action instead.
            401, 403 -> "De tv weigert opdrachten van dit apparaat (HTTP $code)."
            404 -> "De tv kent deze opdracht niet (HTTP 404)."
            else -> "De tv gaf een foutmelding (HTTP $code)."
        }
        Kind.Refused -> "Kijkdoosje stuurt deze tv geen opdrachten: zijn bedieningsadres ligt buiten je eigen netwerk."
        // The six seconds in this text repeat DlnaHttp.READ_TIMEOUT_S, so the two must be kept in
        // step by hand.
        Kind.Timeout -> "De tv reageert niet (geen antwoord binnen 6 seconden)."
        Kind.Unreachable -> "De tv is niet bereikbaar. Staat hij aan en zit hij op hetzelfde netwerk als dit apparaat?"
        Kind.BadResponse -> "De tv gaf een antwoord dat Kijkdoosje niet begrijpt."
    }

    /** Of de tv zelf een fout op de opdracht teruggaf ([Kind.Fault]). */
    val isFault: Boolean get() = kind == Kind.Fault

    companion object {
        /**
         * Matches any run of non-space characters containing "://", so links in device
         * descriptions are replaced before they are shown.
         */
        private val LINK = Regex("\\S+://\\S+")

        /**
         * Nederlandse uitleg bij een UPnP-foutcode; bij een onbekende code de
         * beschrijving van de tv, zonder links.
         */
        fun faultText(code: Int?, description: String?): String = when (code) {
            401 -> "De tv kent deze opdracht niet."
            402 -> "De tv begreep de opdracht niet (ongeldige gegevens)."
            501 -> "De tv kon de opdracht niet uitvoeren."
            606 -> "De tv staat bediening vanaf dit apparaat niet toe."
            701 -> "Dat kan de tv op dit moment niet."
            702 -> "De tv heeft niets om af te spelen."
            703 -> "De tv kon de stream niet lezen."
            704 -> "De tv speelt dit formaat niet af."
            705 -> "De tv is in gebruik door een andere app."
            710 -> "Op deze manier spoelen kan de tv niet."
            711 -> "Naar die plek kan de tv niet springen."
            714 -> "De tv weigert dit bestandstype."
            715 -> "De tv is met iets anders bezig."
            716 -> "De tv kon de stream niet vinden of openen."
            718 -> "De tv kent deze afspeelsessie niet (meer)."
            719,720,721,722,723,724,725 -> "De tv weigert de stream (beveiliging of rechten)."
            else -> description?.let { LINK.replace(it, "(link)").trim().take(120) }
                ?.takeIf { it.isNotBlank() }?.let { "De tv meldde een fout: $it." }
                ?: "De tv meldde een fout."
        }
    }
}
