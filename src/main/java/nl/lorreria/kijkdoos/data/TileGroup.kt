/*
 * Pairs a list of tiles with an optional heading for them.
 */
package nl.lorreria.kijkdoos.data

data class TileGroup(val title: String?, val tiles: List<Tile>)
