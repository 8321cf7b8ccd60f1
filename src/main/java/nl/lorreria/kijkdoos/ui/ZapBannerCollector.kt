/*
 * Forwards every string the flow emits straight into the zap banner state, so the banner always
 * shows the latest line received.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/** Zet elke ontvangen regel in de zap-banner. */
internal class ZapBannerCollector(private val zapBanner: MutableState<String?>) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        zapBanner.value = value
    }
}
