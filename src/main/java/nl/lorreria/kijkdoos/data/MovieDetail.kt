/*
 * Holds one movie's details as an immutable value, where id, name, added and ext must be present
 * and every other field may be null.
 */
package nl.lorreria.kijkdoos.data

/**
 * As a data class, equals, hashCode and copy cover all seventeen fields.
 */
data class MovieDetail(
    val id: String,
    val name: String,
    val originalName: String?,
    val poster: String?,
    val backdrop: String?,
    val plot: String?,
    val genre: String?,
    val cast: String?,
    val director: String?,
    val year: String?,
    val duration: String?,
    val rating: String?,
    val country: String?,
    val age: String?,
    val trailer: String?,
    val added: Long,
    val ext: String
)
