package nl.lorreria.kijkdoos.ui

/**
 * Key function that yields null for any item it is given.
 */
object EmptyNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
