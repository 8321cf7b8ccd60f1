package nl.lorreria.kijkdoos.cast.dlna

/** Wat GetPositionInfo meldt: positie en duur in ms (0 = onbekend) en het adres dat de tv speelt. */
class PositionInfo(val position: Long, val duration: Long, val trackUri: String?)
