package nl.lorreria.kijkdoos.ui

object LanguageNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
