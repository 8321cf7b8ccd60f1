/*
 * Pushes a mute change to the renderer and mirrors it to the sink.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Applica il muto se la richiesta è ancora della generazione attuale; su errore avvisa l'utente. */
internal fun DlnaPlayback.applyMute(gen: Int, mute: Boolean) {
    // Unlike pause, mute is applied even when playback is not active.
    if (gen != generation) return
    try {
        renderer.setMute(mute); sink.volume(level = null, muted = mute)
    } catch (e: DlnaException) {
        sink.notice((if (mute) "Dempen" else "Geluid aanzetten") + " lukte niet op de tv. " + e.dutch)
    }
}
