/*
 * Yields null as the key for any season item it receives.
 */
package nl.lorreria.kijkdoos.ui

object SeasonDefaultKey : (Any?) -> Any? {
    override fun invoke(
        p1: Any?,
    ): Nothing? {
        return null
    }

}
