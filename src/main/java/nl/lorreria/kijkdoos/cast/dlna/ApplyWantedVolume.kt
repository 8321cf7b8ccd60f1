/*
 * Sends the pending volume to the renderer, then reports it to the sink.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Applica il volume richiesto, una volta sola. Su errore avvisa l'utente. */
internal fun DlnaPlayback.applyWantedVolume(gen: Int) {
    if (gen != generation) return
    val v = wantVolume ?: return
    // Cleared before the call, so a failed set is not retried.
    wantVolume = null
    try {
        renderer.setVolume(v); sink.volume(level = v, muted = null)
    } catch (e: DlnaException) {
        sink.notice("Het volume van de tv aanpassen lukte niet. " + e.dutch)
    }
}
