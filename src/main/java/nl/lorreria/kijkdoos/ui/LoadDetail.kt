/*
 * Picks the detail call by content type; every type other than MOVIES loads show detail.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal suspend fun loadDetail(type: ContentType, tile: Tile) =
    if (type == ContentType.MOVIES) Repo.movieDetail(tile.id) else Repo.showDetail(tile.id)
