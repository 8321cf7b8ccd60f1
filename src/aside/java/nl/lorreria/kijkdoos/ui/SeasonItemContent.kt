/*
 * Draws one season chip in a lazy row. The chip is selected when its number equals activeSeason,
 * and a click writes the number into the shared season state.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SeasonItemContent(
    private val items: List<Int>,
    private val activeSeason: Int,
    private val season: MutableState<Int>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        val number = items[index]
        val active = number == activeSeason
        FilterChip(
            selected = active,
            onClick = { season.value = number },
            label = { Text("S$number") },
        )
    }
}
