/*
 * Reads the newest video quality for a content type, preferring the cached value.
 */
package nl.lorreria.kijkdoos.data

/** Returns the cached newest value while it is fresh, unless [force] is set; else fetches it. */
suspend fun newestOrFetch(force: Boolean, type: ContentType): VideoQuality? {
    if (!force) {
        // The cache entry is a pair of sent time and value. An entry that is missing or not fresh
        // falls through to the fetch.
        Repo.readNewest(type)?.let { (sentAt, packed) ->
            if (Repo.isFresh(sentAt)) return packed
        }
    }
    // When force is set, the cache check is skipped and force is also passed to newestLocked.
    return Repo.newestLocked(type, force)
}
