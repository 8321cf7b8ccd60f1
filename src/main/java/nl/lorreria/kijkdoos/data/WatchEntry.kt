/*
 * Holds one resumable playback record and builds it for an episode or a movie. The key is "S:"
 * plus the show id or "M:" plus the movie id, so all episodes of a show share one key. Images fall
 * back from episode to backdrop to cover, or from backdrop to poster.
 */
package nl.lorreria.kijkdoos.data

data class WatchEntry(
    val key: String,
    val type: ContentType,
    val contentId: String,
    val title: String,
    val image: String?,
    val url: String,
    val position: Long = 0,
    val duration: Long = 0,
    val updatedAt: Long = 0,
) {
    companion object {
        fun forEpisode(show: ShowDetail, ep: Episode, url: String, label: String): WatchEntry =
            WatchEntry(
                key = "S:${show.id}",
                type = ContentType.SERIES,
                contentId = show.id,
                title = "${show.name.displayTitle()} · $label",
                image = ep.image ?: show.backdrop ?: show.cover,
                url = url,
            )

        fun forMovie(m: MovieDetail, url: String): WatchEntry = WatchEntry(
            key = "M:${m.id}",
            type = ContentType.MOVIES,
            contentId = m.id,
            title = m.name.displayTitle(),
            image = m.backdrop ?: m.poster,
            url = url,
        )
    }
}
