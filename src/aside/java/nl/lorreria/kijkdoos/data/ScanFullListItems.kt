/*
 * Wraps a UhdCollector as a plain (Tile, String?) callback, so a scan can feed it without knowing
 * its type.
 */
package nl.lorreria.kijkdoos.data

/** Forwards each scanned item to [UhdCollector.add]. */
private class ScanFullListItems(private val collector: UhdCollector) :
    (Tile, String?) -> Unit {
    override fun invoke(tile: Tile, plus: String?) {
        // The optional string is passed on unchanged, including null.
        collector.add(tile, plus)
    }
}
