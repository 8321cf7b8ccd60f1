/*
 * Must run in a coroutine that has a frame clock, such as LaunchedEffect, because it awaits a
 * frame.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester

// Scrolls back to the top, waits one frame, then moves focus; a failed focus request is ignored.
internal suspend fun resetListAndFocus(listState: LazyListState, allFocus: FocusRequester) {
    listState.scrollToItem(0)
    withFrameNanos { }
    // requestFocus throws when the requester is not attached to a focusable node; the catch
    // swallows that.
    try { allFocus.requestFocus() } catch (_: Throwable) {}
}
