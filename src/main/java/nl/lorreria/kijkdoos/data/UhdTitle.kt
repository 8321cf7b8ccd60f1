package nl.lorreria.kijkdoos.data

/** A title judged ultra-HD, alongside the category it came from. */
class UhdTitle(val tile: Tile, val category: String?)
