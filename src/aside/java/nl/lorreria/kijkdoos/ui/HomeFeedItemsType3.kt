/*
 * Turns a per-item content-type function into an index lookup over items.
 */
package nl.lorreria.kijkdoos.ui

internal fun <T> categoryFeedRowContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? =
    { index -> contentType(items[index]) }
