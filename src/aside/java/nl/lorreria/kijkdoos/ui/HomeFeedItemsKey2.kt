/*
 * Turns a per-item key function into an index lookup over items.
 */
package nl.lorreria.kijkdoos.ui

/**
 * An index outside items throws rather than yielding a key.
 */
internal fun <T> categoryFeedRowKey(key: (T) -> Any, items: List<T>): (Int) -> Any = { index -> key(items[index]) }
