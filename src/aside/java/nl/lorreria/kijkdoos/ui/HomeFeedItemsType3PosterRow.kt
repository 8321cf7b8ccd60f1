/*
 * Turns a per-item content-type function into an index lookup over items.
 */
package nl.lorreria.kijkdoos.ui

internal fun <T> posterRowContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? =
    { i -> contentType(items[i]) }
