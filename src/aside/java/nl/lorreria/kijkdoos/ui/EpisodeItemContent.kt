/*
 * Draws one clickable episode row in a lazy list. The row shows a numbered title line and, when
 * there is any, a muted metadata line. Clicking the row passes the owning show and the episode to
 * onPickEpisode.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.ShowDetail

class EpisodeItemContent(
    private val items: List<Episode>,
    private val onPickEpisode: (ShowDetail, Episode) -> Unit,
    private val show: ShowDetail,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val e = items[index]
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = { onPickEpisode(show, e) })
                .padding(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // The number is zero-padded to two digits, so episode 3 reads "E03 · " followed by its
            // name.
            Text(
                text = "E%02d · %s".format(e.number, episodeName(e)),
                color = Color.White,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Null parts are dropped and the plot is cut to 70 characters. A duration of "42m"
            // with no plot gives just "42m".
            val meta = listOfNotNull(e.duration, e.plot?.take(70)).joinToString("  ·  ")
            // When both duration and plot are null, the metadata line is left out entirely.
            if (meta.isNotEmpty()) {
                Text(
                    meta,
                    color = Muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
