/*
 * Click callback that hands a live tile and its surrounding list to a caller-supplied handler.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

/** Calls [onPickLive] with [base] (defaulting to an empty list) and [item]. */
private class PickLiveAction(
    private val onPickLive: (List<Tile>, Tile) -> Unit,
    private val base: List<Tile>?,
    private val item: Tile,
) : () -> Unit {
    override fun invoke() {
        // A null list becomes empty, so the handler never receives null.
        onPickLive(base ?: emptyList(), item)
    }
}
