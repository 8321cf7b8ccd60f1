/*
 * Produces a no-argument action that flips this tile's favourite state in Repo for the given type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal fun toggleFavoriteAction(type: ContentType, tile: Tile): () -> Unit = { Repo.toggleFavorite(type, tile) }
