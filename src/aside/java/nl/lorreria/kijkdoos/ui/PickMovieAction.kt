/*
 * Click callback that forwards one movie tile to a caller-supplied handler, adding no logic.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

/** Calls [onPickMovie] with [item]. */
private class PickMovieAction(
    private val onPickMovie: (Tile) -> Unit,
    private val item: Tile,
) : () -> Unit {
    override fun invoke() {
        onPickMovie(item)
    }
}
