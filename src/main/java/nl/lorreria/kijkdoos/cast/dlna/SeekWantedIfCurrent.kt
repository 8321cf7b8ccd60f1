/*
 * Stale generations or inactive playback leave wantSeek untouched for a later call.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Applies the pending seek once, if this request is still the current generation and playback is active. */
internal fun DlnaPlayback.seekWantedIfCurrent(gen: Int) {
    if (gen == generation && active) wantSeek?.let { wantSeek = null; seekNow(it, false) }
}
