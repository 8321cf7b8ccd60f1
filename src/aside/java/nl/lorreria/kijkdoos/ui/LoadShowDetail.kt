/*
 * Fetches a show's detail from the repo by the tile's id; the result may be null.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile

internal suspend fun loadShowDetail(item: Tile): ShowDetail? =
    Repo.showDetail(item.id)
