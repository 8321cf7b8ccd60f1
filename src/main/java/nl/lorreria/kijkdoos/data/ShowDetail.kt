/*
 * Holds everything shown for one title; episode lists are keyed by season number, and most
 * descriptive fields may be null.
 */
package nl.lorreria.kijkdoos.data

data class ShowDetail(
    val id: String,
    val name: String,
    val cover: String?,
    val backdrop: String?,
    val plot: String?,
    val genre: String?,
    val cast: String?,
    val director: String?,
    val year: String?,
    val rating: String?,
    val trailer: String?,
    val seasons: Map<Int, List<Episode>>,
)
