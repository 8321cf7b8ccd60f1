/*
 * Adapts a per-Favorite key function into an index lookup over the items list.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Favorite

class FavoritesListKey(private val key: Function1<Favorite, Any?>, private val items: List<Favorite>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
