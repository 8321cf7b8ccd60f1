/*
 * Plain category record pairing an identifier with its display name.
 */
package nl.lorreria.kijkdoos.data

data class Category(
    val id: String,
    val name: String,
)
