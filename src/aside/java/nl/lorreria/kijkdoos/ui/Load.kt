/*
 * Three loading states: error message, in progress, or a value.
 */
package nl.lorreria.kijkdoos.ui

sealed interface Load<out T> {
    data class Err(val message: String) : Load<Nothing>

    data object Loading : Load<Nothing>

    data class Ok<T>(val value: T) : Load<T>
}
