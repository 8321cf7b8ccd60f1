package nl.lorreria.kijkdoos.cast

/**
 * Eén Cast-route, gemapt naar pure data.
 *
 * @param id        Route-id.
 * @param name      Gebruiksvriendelijke naam.
 * @param description Optionele omschrijving; leeg of alleen witruimte wordt null.
 * @param selected  True wanneer dit de actieve route is.
 * @param connecting True terwijl de verbinding nog bezig is.
 */
data class ChromecastRoute(
    val id: String,
    val name: String,
    val description: String?,
    val selected: Boolean,
    val connecting: Boolean,
)
