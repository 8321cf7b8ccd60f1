/*
 * A click action that installs the given zap list in Repo first, then hands the chosen channel to
 * onChannel.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

internal class ItemsZapChannelAction(private val zapList: List<Tile>, private val onChannel: (Tile) -> Unit, private val ch: Tile) : () -> Unit {
    override fun invoke() {
        Repo.zapList = zapList
        onChannel(ch)
    }
}
