/*
 * Flattens the tiles of every entry Repo.uhdTitles returns, keeps the first tile per id, and caps
 * the result at 30.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal suspend fun uhdTitlesItems(type: ContentType): List<Tile> =
    Repo.uhdTitles(type).flatMap { it.tiles }.distinctBy { it.id }.take(30)
