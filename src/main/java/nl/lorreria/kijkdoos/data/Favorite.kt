/*
 * Stores a saved item and converts it into a Tile.
 */
package nl.lorreria.kijkdoos.data

data class Favorite(
    val type: ContentType, val id: String, val name: String,
    val image: String?, val rating: String?, val epgId: String?
) {
    /**
     * The type is dropped, and the other Tile fields take their defaults.
     */
    fun toTile() = Tile(id, name, image, rating, epgId = epgId)
}
