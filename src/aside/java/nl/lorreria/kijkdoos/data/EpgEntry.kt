package nl.lorreria.kijkdoos.data

/** One EPG entry. */
data class EpgEntry(val title: String, val description: String?, val start: Long, val end: Long,
                    val hasArchive: Boolean = false)
