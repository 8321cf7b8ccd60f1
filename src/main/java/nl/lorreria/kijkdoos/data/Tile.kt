/*
 * One catalogue entry; added, epgId and archiveDays default to zero or null.
 */
package nl.lorreria.kijkdoos.data

data class Tile(
    val id: String,
    val name: String,
    val image: String?,
    val rating: String?,
    val added: Long = 0,
    val epgId: String? = null,
    val archiveDays: Int = 0,
)
