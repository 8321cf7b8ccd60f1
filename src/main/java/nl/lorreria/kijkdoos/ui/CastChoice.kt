/*
 * Lists the playback targets a user can pick. Each cast case carries what that target needs to be
 * addressed.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.cast.dlna.DlnaDevice

/** A playback target: local playback, a Chromecast route or a DLNA device. */
sealed interface CastChoice {
    data object Local : CastChoice
    data class Chromecast(val routeId: String) : CastChoice
    data class Dlna(val device: DlnaDevice) : CastChoice
}
