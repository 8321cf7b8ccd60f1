/*
 * Exception that carries only a message, with no cause.
 */
package nl.lorreria.kijkdoos.data

class XtreamException(message: String) : Exception(message)
