/*
 * Click handler that first stores zapList in Repo, then passes the chosen tile to onGuide.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class ZapAndGuideClick(
    private val zapList: List<Tile>,
    private val onGuide: (Tile) -> Unit,
    private val ch: Tile,
) : () -> Unit {
    override fun invoke() {
        Repo.zapList = zapList
        onGuide(ch)
    }
}
