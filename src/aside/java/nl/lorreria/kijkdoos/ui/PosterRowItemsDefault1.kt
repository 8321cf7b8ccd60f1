/*
 * Content-type function that ignores its argument and always returns null.
 */
package nl.lorreria.kijkdoos.ui

internal val posterRowDefaultContentType: (Any?) -> Nothing? = { null }
