/*
 * Describes a DLNA-controllable TV and derives its display text: brandOf feeds label, and label
 * feeds detail. All three are getters, so they are recomputed on every read. The companion helpers
 * are pure and can be used without an instance.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Een televisie die via DLNA bestuurd kan worden. */
data class DlnaDevice(
    /** De `uuid:...` van het apparaat. */
    val udn: String,
    val friendlyName: String,
    val manufacturer: String,
    val modelName: String,
    val modelNumber: String,
    /** Adres van de device description. */
    val location: String,
    val avTransport: DlnaService,
    /** Optioneel. */
    val renderingControl: DlnaService?,
    /** Optioneel. */
    val connectionManager: DlnaService?,
) {
    /** Herkend merk, of `null` als het merk niet te herkennen is. */
    val brand: String? get() = brandOf(manufacturer, friendlyName, modelName)

    /**
     * Naam voor op het podium: het merk ervoor ("Merk · naam"), tenzij het
     * merk al in de naam staat.
     */
    val label: String get() {
        // Falls back from the cleaned friendly name to modelName, then to "Tv". For example, "[TV]
        // Samsung 7 Series" becomes "Samsung 7 Series".
        val name = cleanName(friendlyName).ifBlank { modelName.ifBlank { "Tv" } }
        val merk = brand
        // The brand prefix is skipped when the name already contains it, ignoring case.
        // Manufacturer "LG Electronics" with name "Woonkamer" gives "LG · Woonkamer", while
        // "Samsung 7 Series" stays as it is.
        return if (merk == null || name.contains(merk, ignoreCase = true)) name else "$merk · $name"
    }

    /** Bondige ondertitel onder de naam op het podium. */
    val detail: String get() {
        val fullLabel = label
        // Modelnummer pas wanneer de naam het niet al noemt.
        val model = modelName.trim().ifBlank { modelNumber.trim() }.take(32)
        // The model is compared against the full label. An empty modelName with modelNumber "UE55"
        // under label "Samsung · Woonkamer" gives "Tv via DLNA · UE55". A blank or already-named
        // model leaves just "Tv via DLNA".
        return listOfNotNull("Tv via DLNA", model.takeIf { it.isNotBlank() && !fullLabel.contains(it, ignoreCase = true) })
            .joinToString(" · ")
    }

    companion object {
        /** Haalt [TV], [Tv] en omringende witruimte uit de naam. */
        fun cleanName(raw: String): String =
            raw.trim().replace("[TV]", "").replace("[Tv]", "").trim()

        /**
         * The word boundaries stop "lg" from matching inside longer words, unlike the plain
         * substring tests used for the other brands.
         */
        private val LG_WORD = Regex("""\blg\b""", RegexOption.IGNORE_CASE)

        /** Merkherkenning op naam en fabrikant. Onherkend = null. */
        fun brandOf(manufacturer: String, friendlyName: String, modelName: String): String? {
            val blob = "$manufacturer $friendlyName $modelName".lowercase()
            // The first matching branch wins, so text naming two brands gets the one listed
            // higher. In the fallback, an empty manufacturer splits to a single "" of length 0,
            // which gives null.
            return when {
                "samsung" in blob -> "Samsung"
                LG_WORD.containsMatchIn(blob) || "webos" in blob -> "LG"
                "sony" in blob || "bravia" in blob -> "Sony"
                "philips" in blob || "tp vision" in blob -> "Philips"
                "panasonic" in blob -> "Panasonic"
                "hisense" in blob -> "Hisense"
                "tcl" in blob -> "TCL"
                "sharp" in blob -> "Sharp"
                "toshiba" in blob -> "Toshiba"
                "kodi" in blob || "xbmc" in blob -> "Kodi"
                // Anders het eerste woord van de fabrikant, als dat een merk kan zijn.
                else -> manufacturer.trim().split(' ', ',').firstOrNull()?.takeIf { it.length in 2..16 }
            }
        }
    }
}
