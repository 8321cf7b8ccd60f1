package nl.lorreria.kijkdoos.cast.dlna

/** Wat GetTransportInfo meldt, bijv. PLAYING, OK, 1; leeg als de tv een veld weglaat. */
class TransportInfo(val state: String, val status: String, val speed: String)
