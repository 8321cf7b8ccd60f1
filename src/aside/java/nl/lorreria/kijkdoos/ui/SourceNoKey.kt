/*
 * Key function that returns null for every item, whatever its value.
 */
package nl.lorreria.kijkdoos.ui

object SourceNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
