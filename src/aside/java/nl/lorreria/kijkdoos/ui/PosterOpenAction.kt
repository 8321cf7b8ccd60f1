/*
 * Binds one tile to an open callback as a no-argument action.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Tile

internal fun posterOpenAction(onOpen: (Tile) -> Unit, tile: Tile): () -> Unit = { onOpen(tile) }
