/*
 * Stores a WatchEntry for the episode through Repo.setNowPlaying, then calls onPlay with url and a
 * caption such as "Show – S01E02 · Pilot".
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.WatchEntry

internal class PlayEpisodeAction(
    private val detail: ShowDetail,
    private val episode: Episode,
    private val url: String,
    private val label: String,
    private val onPlay: (String, String) -> Unit,
    private val title: String,
) : () -> Unit {
    override fun invoke() {
        // Runs before onPlay, so the entry is already set when onPlay starts.
        Repo.setNowPlaying(WatchEntry.forEpisode(this.detail, this.episode, this.url, this.label))
        this.onPlay.invoke(this.url, "$title – $label")
    }
}
