package nl.lorreria.kijkdoos.ui

class CategoryKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key.invoke(items.get(i))
    }
}
