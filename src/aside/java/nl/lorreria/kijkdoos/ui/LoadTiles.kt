/*
 * Loads one category's tiles, reading the content type from the kind state's current value.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.Repo

private suspend fun loadTiles(kind: MutableState<Kind>, category: Category) =
    Repo.tiles(kind.value.type, category.id)
