/*
 * Rewrites image URLs from the TMDB image host to a fixed size segment, with one helper per use:
 * w1280 for backdrops, w342 and w185 for posters, and w500 for stills.
 */
package nl.lorreria.kijkdoos.ui;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class ImageSizesKt {
    private static final Regex tmdbSize = new Regex("(image\\.tmdb\\.org/t/p/)[^/]+/");

    public static final String backdropLarge(String url) {
        return tmdb(url, "w1280");
    }

    public static final String posterThumb(String url) {
        return tmdb(url, "w342");
    }

    public static final String posterTiny(String url) {
        return tmdb(url, "w185");
    }

    public static final String stillThumb(String url) {
        return tmdb(url, "w500");
    }

    private static final String tmdb(String url, String size) {
        // Null or blank input gives null.
        if (url == null) {
            return null;
        }
        if (StringsKt.isBlank(url)) {
            url = null;
        }
        if (url != null) {
            // The replacement text is group 1 followed by the size and a slash; with w342, a
            // matched t/p/original/ becomes t/p/w342/.
            return tmdbSize.replace(url, "$1".concat(size).concat("/"));
        }
        return null;
    }
}
