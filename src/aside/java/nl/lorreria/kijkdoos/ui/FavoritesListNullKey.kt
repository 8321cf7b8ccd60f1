/*
 * Supplies a lambda that maps any item to null.
 */
package nl.lorreria.kijkdoos.ui

/** Default content type for each item: none. */
object FavoritesListNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
