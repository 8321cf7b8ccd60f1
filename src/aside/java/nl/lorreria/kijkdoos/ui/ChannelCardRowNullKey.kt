/*
 * Function object that returns null for whatever item it receives.
 */
package nl.lorreria.kijkdoos.ui

// Default content type for every channel item: none.
object ChannelCardRowNullKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
