/*
 * Content-type selector that returns null for every season item given.
 */
package nl.lorreria.kijkdoos.ui

object SeasonNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
