/*
 * Calling it hands the stored season number and delegate to setSeason. SeasonChoiceAction, below
 * it, does the same for setSeasonChoice.
 */
package nl.lorreria.kijkdoos.ui

internal class SeasonSelectAction(
    private val season: Int,
    private val seasonDelegate: a0.a0_2
) : () -> Unit {
    override fun invoke() {
        setSeason(seasonDelegate, season)
    }
}

/** No-argument action that passes its season and chosen to setSeasonChoice. */
internal class SeasonChoiceAction(
    private val season: Int,
    private val chosen: a0.Z_2<Int>,
) : () -> Unit {
    override fun invoke() {
        setSeasonChoice(chosen, season)
    }
}
