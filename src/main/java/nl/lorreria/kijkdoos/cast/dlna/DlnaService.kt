package nl.lorreria.kijkdoos.cast.dlna

/**
 * Information on a single DLNA service on a device.
 */
data class DlnaService(
    val serviceType: String,
    val serviceId: String,
    val controlUrl: String,
    val eventSubUrl: String?,
    val scpdUrl: String?,
)
