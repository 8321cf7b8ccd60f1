/*
 * Click callback that switches to a chosen category and clears the search text in one call.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.data.Category

/** Selects [selected] as the category and blanks the query. */
private class ClearSearchAction(
    private val selected: Category,
    private val categoryState: MutableState<Category?>,
    private val queryState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        categoryState.value = selected
        // An empty query leaves no search text active.
        queryState.value = ""
    }
}
