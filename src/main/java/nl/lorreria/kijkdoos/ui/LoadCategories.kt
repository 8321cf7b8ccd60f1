/*
 * Fetches one content type's categories, drops adult ones unless the repo allows them, and sorts
 * by rank.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.categoryRank
import nl.lorreria.kijkdoos.data.isAdultCategory

internal suspend fun loadCategories(type: ContentType): List<Category> =
    Repo.categories(type)
        .filterNot { !Repo.showAdult && isAdultCategory(it.name) }
        .sortedWith(compareBy({ categoryRank(it.name) }, { it.name.lowercase() }))
