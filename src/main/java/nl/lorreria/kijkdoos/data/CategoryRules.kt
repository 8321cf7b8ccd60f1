/*
 * Text rules that classify category and stream names by matching regexes against the raw name.
 * Language and rank read a short code before the first separator, while titleKey and displayTitle
 * strip bracketed leading tags for grouping and showing. Quality detection first normalises text
 * through qualityText and then tests qualityTokens from highest to lowest, so the first pattern
 * that matches decides. qualityFreeKey removes the same quality words so that variants of one
 * title share a key.
 */
package nl.lorreria.kijkdoos.data

/**
 * Categorie-logica: taal, rangorde, titelnetheid en filmkwaliteit.
 */

/** Taalcode vooraan de naam, gevolgd door "|" of " I "/" l ". */
private val langPrefix = Regex("^\\s*([A-Za-z-]{2,9})\\s*(?:\\||\\s[Il]\\s)")

/** "EN| HD -NONSTOP MOVIES" → "EN"; "NL| HD MOVIES" → "NL". Leeg = overig. */
internal fun categoryLanguage(categoryName: String): String {
    // The prefix allows up to nine letters so that "Nederland | Films" yields NEDERLAND, which is
    // mapped before the length check below would reject it.
    val code = langPrefix.find(categoryName)?.groupValues?.get(1)?.uppercase().orEmpty()
    if (code == "NEDERLAND") return "NL"
    // Te lange eerste woorden zijn geen taalcode.
    if (code.isEmpty() || code.length > 8) return "Overig"
    // The code comes back uppercased, so "de | Filme" gives "DE".
    return code
}

/** Nederland/Vlaanderen/Engelstalig vooraan, rest erachter. */
internal fun categoryRank(name: String): Int =
    when (name.substringBefore('|').trim().uppercase()) {
        "NL", "NEDERLAND" -> 0
        "BE" -> 1
        "EN", "UK", "US", "ALL" -> 2
        else -> 3
    }

/**
 * Netheid: leidende tags ("[07.24]") en "[+]" weg uit titels.
 */
private val leadingTag = Regex("^\\s*\\[[^\\]]{1,6}]\\s*")
/**
 * Surrounding whitespace is consumed too, and displayTitle puts back a single space, so "A [+] B"
 * becomes "A B".
 */
private val plusTag = Regex("\\s*\\[\\+]\\s*")

/**
 * Only one leading tag is removed and "[+]" stays, so "[07.24] Dune" and "dune" share the key
 * "dune".
 */
internal fun titleKey(name: String): String =
    name.replace(leadingTag, "").trim().lowercase()

internal fun displayTitle(name: String): String {
    val cleaned = name.replace(leadingTag, "").replace(plusTag, " ").trim()
    // A name that is only a tag, such as "[NEW]", cleans to empty and is returned unchanged.
    return cleaned.ifEmpty { name }
}

@JvmName("displayTitleOf")
internal fun String.displayTitle(): String = displayTitle(this)

internal fun isAdultCategory(name: String): Boolean {
    val n = name.lowercase()
    // This is a plain substring test, so the words also match inside longer words anywhere in the
    // name.
    return "xxx" in n || "adult" in n || "porn" in n || "18+" in n || "erotic" in n
}

internal fun isUnwantedForNewest(name: String): Boolean {
    val n = name.uppercase()
    // The leading space in " CAM" means a name that starts with CAM is not caught. "SPORT" also
    // catches "SPORTS".
    return " CAM" in n || "TELESYNC" in n || "PPV" in n || "SPORT" in n
}

/** Taalcode → leesbare taalnaam. */
internal fun languageName(code: String): String =
    when (code.uppercase()) {
        "NL" -> "Nederlands"
        "BE" -> "Vlaams"
        "EN", "UK", "US", "USA" -> "Engels"
        "DE" -> "Duits"
        "FR" -> "Frans"
        "ES" -> "Spaans"
        "IT" -> "Italiaans"
        "PT" -> "Portugees"
        "PL" -> "Pools"
        "TR" -> "Turks"
        "AR" -> "Arabisch"
        "GR" -> "Grieks"
        "IN" -> "Indiaas"
        "EXYU", "EX-YU" -> "Joegoslavisch"
        "ALL", "MULTI" -> "Internationaal"
        else -> code
    }

/** Kleine hoofdletters (small caps) → gewone hoofdletters. */
private val smallCaps = mapOf(
    'ᴀ' to 'A', 'ʙ' to 'B', 'ᴄ' to 'C', 'ᴅ' to 'D', 'ᴇ' to 'E', 'ꜰ' to 'F',
    'ɢ' to 'G', 'ʜ' to 'H', 'ɪ' to 'I', 'ᴊ' to 'J', 'ᴋ' to 'K', 'ʟ' to 'L',
    'ᴍ' to 'M', 'ɴ' to 'N', 'ᴏ' to 'O', 'ᴘ' to 'P', 'ʀ' to 'R', 'ꜱ' to 'S',
    'ᴛ' to 'T', 'ᴜ' to 'U', 'ᴠ' to 'V', 'ᴡ' to 'W', 'ʏ' to 'Y', 'ᴢ' to 'Z',
)

/** Naam genormaliseerd voor kwaliteitsherkenning: NFKC, small caps omgezet, hoofdletters. */
internal fun qualityText(name: String): String {
    // Modifier-/superscriptletters met spaties omringen, zodat ze na NFKC losse tokens zijn.
    val withSpacedTags = name.replace(tagLetters) { " " + it.value + " " }
    // NFKC folds superscript letters such as "ᴴᴰ" into "HD". The small-cap map is applied
    // afterwards.
    val unfolded = java.text.Normalizer.normalize(withSpacedTags, java.text.Normalizer.Form.NFKC)
    return buildString(unfolded.length) {
        // Each character is mapped one to one, so the length is unchanged before uppercasing.
        unfolded.forEach { c -> append(smallCaps[c] ?: c) }
    }.uppercase()
}

/** Modifier- en superscriptletters (bv. "ᴴᴰ") die met NFKC gewone letters worden. */
private val tagLetters = Regex("[\\u02B0-\\u02FF\\u1D2C-\\u1DBF\\u2070-\\u209F\\u2C7C\\u2C7D]+")

private val anyQualityToken =
    Regex("(?<![\\p{L}\\p{N}])(?:16K|8K|4K|UHD|ULTRA ?HD|QHD|FHD|FULL ?HD|HDR|HD|SD|\\d{3,4}[PI])(?![\\p{L}\\p{N}])")

/**
 * This removes a run of bracket tags of up to 12 characters each, so "[NL][4K] 300" becomes "300".
 */
private val leadingTags = Regex("^\\s*(?:\\[[^\\]]{1,12}]\\s*)+")

/**
 * Quality tokens are replaced before punctuation runs are collapsed, so "300 4K" becomes "300"
 * after the final trim.
 */
private val nonWord = Regex("[^\\p{L}\\p{N}]+")

/**
 * Sleutel zonder leidende tags, kwaliteitswoorden en leestekens:
 * "300 4K" en "300 FHD" geven dezelfde sleutel.
 */
internal fun qualityFreeKey(name: String): String =
    nonWord.replace(
        anyQualityToken.replace(qualityText(name.replace(leadingTags, "")), " "),
        " "
    ).trim()

/**
 * Kwaliteit vóór de eerste '|' (binnen de eerste 10 tekens) gaat voor;
 * anders telt de hele naam.
 */
private fun qualityOfName(name: String): VideoQuality? {
    val text = qualityText(name)
    val end = text.indexOf('|')
    // If '|' is at index 0, missing (-1) or beyond index 10, the prefix is skipped. "4K| Movie HD"
    // gives UHD_4K from the prefix alone.
    if (end in 1..10) highestQualityIn(text.substring(0, end))?.let { return it }
    return highestQualityIn(text)
}

/**
 * Because the list runs from high to low, the first match is the best one, so "FHD HD" gives FHD.
 */
private fun highestQualityIn(name: String): VideoQuality? =
    qualityTokens.firstNotNullOfOrNull { (quality, pattern) ->
        if (pattern.containsMatchIn(name)) quality else null
    }

/** Jaartal tussen haakjes, bv. "(1999)". */
private val titleYear = Regex("\\((\\d{4})\\)")

/**
 * The last "(dddd)" wins: "Film (1984) (2020)" gives 2020. If that year is out of range the result
 * is null, and earlier years are not tried.
 */
internal fun yearInTitle(name: String): Int? =
    titleYear.findAll(name).lastOrNull()?.groupValues?.get(1)?.toIntOrNull()
        ?.takeIf { it in 1900..2100 }

/**
 * Per kwaliteit, van hoog naar laag, een patroon dat alleen losse tokens vindt.
 */
private val qualityTokens: List<Pair<VideoQuality, Regex>> = listOf(
    VideoQuality.UHD_16K to "16K",
    VideoQuality.UHD_8K to "8K|4320P",
    VideoQuality.UHD_4K to "4K|UHD|2160P|3840P|ULTRA ?HD",
    VideoQuality.QHD to "QHD|1440P",
    VideoQuality.FHD to "FHD|FULL ?HD|1080[PI]",
    VideoQuality.HD to "HD|720P",
    VideoQuality.SD to "SD|480P|576P",
).map { (quality, pattern) ->
    quality to Regex("(?<![\\p{L}\\p{N}])(?:$pattern)(?![\\p{L}\\p{N}])")
}

/**
 * Kwaliteit uit de naam, anders uit de fallback-naam.
 */
internal fun videoQuality(name: String, fallback: String? = null): VideoQuality? =
    qualityOfName(name) ?: fallback?.let(::qualityOfName)
