/*
 * Content-type selector that returns null for every episode item given.
 */
package nl.lorreria.kijkdoos.ui

object EpisodeNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
