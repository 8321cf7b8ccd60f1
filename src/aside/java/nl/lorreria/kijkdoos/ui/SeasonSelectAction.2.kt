/*
 * No-argument action that passes its season and chosen to setSeasonChoice.
 */
package nl.lorreria.kijkdoos.ui

internal class SeasonSelectAction(
    private val season: Int,
    private val chosen: a0.Z_2<Int>,
) : () -> Unit {
    override fun invoke() {
        setSeasonChoice(chosen, season)
    }
}
