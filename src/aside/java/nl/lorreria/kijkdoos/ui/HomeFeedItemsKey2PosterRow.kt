/*
 * Turns a per-item key function into an index lookup over items.
 */
package nl.lorreria.kijkdoos.ui

internal fun <T> posterRowKey(key: (T) -> Any, items: List<T>): (Int) -> Any = { i -> key(items[i]) }
