/*
 * Click callback that starts a show load in the given scope, keeping at most one load tracked
 * through the shared job state.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile

/** Cancels any in-flight show request and starts a new one for [item]. */
private class LaunchShowAction(
    private val scope: CoroutineScope,
    private val showJob: MutableState<Job?>,
    private val showLoading: MutableState<Boolean>,
    private val item: Tile,
    private val season: MutableState<Int>,
    private val openShow: MutableState<ShowDetail?>,
    private val loadError: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Cancelling the previous job first stops an older request from continuing once a newer
        // one starts.
        showJob.value?.cancel()
        // The new job is stored so that the next call can cancel it.
        showJob.value = scope.launch { loadShow(showLoading, item, season, openShow, loadError) }
    }
}
