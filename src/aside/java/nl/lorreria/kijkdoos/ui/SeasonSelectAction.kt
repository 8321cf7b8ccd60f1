/*
 * Calling it hands the stored season number and delegate to setSeason.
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
