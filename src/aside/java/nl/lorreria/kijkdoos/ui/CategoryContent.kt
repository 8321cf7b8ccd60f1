package nl.lorreria.kijkdoos.ui

class CategoryContent(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items.get(i))
    }
}
