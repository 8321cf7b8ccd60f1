/*
 * Suspends while Repo fetches the tiles for a category's id and content type.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo

internal suspend fun loadCategoryTiles(type: ContentType, category: Category) =
    Repo.tiles(type, category.id)
