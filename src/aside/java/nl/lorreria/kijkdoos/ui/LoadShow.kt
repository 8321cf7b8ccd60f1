/*
 * Runs a single show-detail fetch and writes its outcome into the caller's loading, season, show
 * and error states.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile

/** Fetches [item]'s show detail, then opens the episode browser or sets an
 * error message, toggling [showLoading] around it.
 */
internal suspend fun loadShow(
    showLoading: MutableState<Boolean>,
    item: Tile,
    season: MutableState<Int>,
    openShow: MutableState<ShowDetail?>,
    loadError: MutableState<String?>,
) {
    showLoading.value = true
    val detail = try {
        safely { loadShowDetail(item) }
    } finally {
        showLoading.value = false
    }
    if (detail != null) {
        // Starts on the last season key in map order, e.g. keys 1, 2, 3 give 3; a show with no
        // seasons gives 0.
        season.value = detail.seasons.keys.lastOrNull() ?: 0
        openShow.value = detail
        loadError.value = null
    } else {
        loadError.value = "Serie kon niet worden geladen"
    }
}
