/*
 * Key function that ignores its argument and always returns null.
 */
package nl.lorreria.kijkdoos.ui

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
