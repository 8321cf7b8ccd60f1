/*
 * Turns a per-Favorite content-type function into an index lookup; indexes outside items throw.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Favorite

class FavoritesGridContentType(private val contentType: Function1<Favorite, Any?>, private val items: List<Favorite>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
