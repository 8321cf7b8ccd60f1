/*
 * Calling it passes the stored show and episode to onPickEpisode, in that order, and does nothing
 * else.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.ShowDetail

internal class EpisodePickAction(
    private val onPickEpisode: (ShowDetail, Episode) -> Unit,
    private val show: ShowDetail,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() {
        onPickEpisode(show, episode)
    }
}
