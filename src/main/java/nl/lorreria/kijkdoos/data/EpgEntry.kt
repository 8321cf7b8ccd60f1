package nl.lorreria.kijkdoos.data

/** One EPG entry. */
data class EpgEntry(val title: String, val description: String?, val start: Long, val end: Long,
                    val hasArchive: Boolean = false)

/**
 * The programme on air at [now] (epoch seconds) and the first one starting after it, or after
 * [now] when nothing is on; null where there is none.
 */
fun List<EpgEntry>.nowAndNext(now: Long): Pair<EpgEntry?, EpgEntry?> {
    val current = firstOrNull { it.start <= now && now < it.end }
    val next = filter { it.start >= (current?.end ?: now) }.minByOrNull { it.start }
    return current to next
}
