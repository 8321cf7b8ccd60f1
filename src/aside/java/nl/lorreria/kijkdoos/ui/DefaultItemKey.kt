/*
 * Key function that yields null for every item passed in.
 */
package nl.lorreria.kijkdoos.ui

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(
        p1: Any?,
    ): Nothing? {
        return null
    }

}
