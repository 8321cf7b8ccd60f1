/*
 * Supplies a lambda that returns null for any grid item.
 */
package nl.lorreria.kijkdoos.ui

/** Default content type for each item: none. */
object FavoritesGridNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
