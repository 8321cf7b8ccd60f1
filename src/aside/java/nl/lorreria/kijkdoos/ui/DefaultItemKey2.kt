/*
 * Same as DefaultItemKey: maps any item to null, ignoring its argument.
 */
package nl.lorreria.kijkdoos.ui

object DefaultItemKey2 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
