/*
 * Function object that returns null for any continue-watching item it receives.
 */
package nl.lorreria.kijkdoos.ui

// Default content type for every continue-watching item: none.
object ContinueRowNullKey : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = null
}
