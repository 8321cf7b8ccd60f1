/*
 * Turns a per-item key function into an index lookup over items.
 */
package nl.lorreria.kijkdoos.ui

internal fun <T> categoryRowKey(key: (T) -> Any, items: List<T>): (Int) -> Any = { index -> key(items[index]) }
