/*
 * Toggles the renderer's pause state and reports it to the sink only after the renderer call
 * succeeds.
 */
package nl.lorreria.kijkdoos.cast.dlna

/** Mette in pausa o riprende la riproduzione attiva; su errore avvisa l'utente. */
internal fun DlnaPlayback.applyPaused(gen: Int, paused: Boolean) {
    if (gen != generation || !active) return
    try {
        if (paused) renderer.pause() else renderer.play()
        // The playing and paused flags are always opposite here.
        sink.state(playing = !paused, paused = paused)
    } catch (e: DlnaException) {
        sink.notice(
            (if (paused) "Pauzeren lukte niet op de tv. " else "Verder spelen lukte niet op de tv. ") + e.dutch
        )
    }
}
