package nl.lorreria.kijkdoos.ui

object CategoryNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
