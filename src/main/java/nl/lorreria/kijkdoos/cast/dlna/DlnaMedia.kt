/*
 * Decides how a stream address is offered to a DLNA renderer. It picks which MIME types to try,
 * swaps a live HLS address for its .ts form, and builds the protocolInfo string sent with each
 * type.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Mediatypen en adressen voor weergave via DLNA. */
object DlnaMedia {

    /** DLNA.ORG_FLAGS voor streams. */
    private const val FLAGS =
        "01700000000000000000000000000000"

    /** Extensie van het bestand in het adres, in kleine letters; leeg als er geen is. */
    fun extensionOf(url: String): String =
        url.substringBefore('?').substringBefore('#')
            .substringAfterLast('/').substringAfterLast('.', "").lowercase()

    /**
     * MIME-typen voor het adres; die de tv in zijn sink-protocolinfo noemt
     * komen eerst.
     */
    fun mimeCandidates(url: String, sink: List<String>): List<String> {
        // Sink entries look like "http-get:*:video/mp4:*", so the third colon-separated field is
        // the MIME type. Entries with fewer fields are dropped.
        val supported = sink.mapNotNull { it.split(':').getOrNull(2)?.trim()?.lowercase() }.toSet()
        // partition keeps the original order within both halves. For "film.mkv" with video/x-mkv
        // in the sink, the result is video/x-mkv, video/x-matroska, video/mkv.
        val (known, rest) = mimeTypesFor(extensionOf(url)).partition { it in supported }
        return known + rest
    }

    /** Bekende MIME-typen per extensie. */
    fun mimeTypesFor(ext: String): List<String> = when (ext) {
        "mp4", "m4v" -> listOf("video/mp4", "video/x-m4v")
        "mkv" -> listOf("video/x-matroska", "video/x-mkv", "video/mkv")
        "mov" -> listOf("video/quicktime")
        "m2ts", "mts" -> listOf("video/mp2t", "video/vnd.dlna.mpeg-tts", "video/mpeg")
        "ts" -> listOf("video/mp2t", "video/vnd.dlna.mpeg-tts", "video/mpeg")
        "m3u8" -> listOf("application/vnd.apple.mpegurl", "application/x-mpegurl")
        "avi" -> listOf("video/x-msvideo", "video/avi")
        "wmv" -> listOf("video/x-ms-wmv")
        "flv" -> listOf("video/x-flv")
        "mpg", "mpeg" -> listOf("video/mpeg")
        "webm" -> listOf("video/webm")
        // Onbekende extensie: de gangbaarste videotypen.
        else -> listOf("video/mp4", "video/mp2t")
    }

    /** Live-HLS-adres waarvoor [preferredUrl] de `.ts`-variant kiest. */
    private val LIVE_HLS = Regex("""^(.*/live/[^/]+/[^/]+/[^/?#.]+)\.m3u8(\?.*)?$""")

    fun preferredUrl(url: String): String {
        val match = LIVE_HLS.find(url) ?: return url
        return match.groups[1]!!.value + ".ts" + match.groups[2]?.value.orEmpty()
    }

    /** `http-get:*:<mime>:<flags>`; playlists krijgen geen DLNA-vlaggen. */
    fun protocolInfo(mime: String, streamable: Boolean): String {
        val dlna = if (streamable) "DLNA.ORG_OP=00" else "DLNA.ORG_OP=01"
        // This check runs before the flags are added, so application/x-mpegurl yields
        // "http-get:*:application/x-mpegurl:*" whatever streamable is.
        if (mime.contains("mpegurl")) return "http-get:*:$mime:*"
        return "http-get:*:$mime:$dlna;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=$FLAGS"
    }
}
