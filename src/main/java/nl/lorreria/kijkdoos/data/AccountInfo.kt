package nl.lorreria.kijkdoos.data

/**
 * Provider-metadata van het account.
 * Velden zijn nullable: niet elke provider stuurt alles mee.
 */
data class AccountInfo(
    val status: String,
    val expires: Long?,
    val maxConnections: Int?,
    val activeConnections: Int?,
    val message: String?,
    val timezone: String? = null,
) {
    /** Alle verbindingen in gebruik (onbekend maximum → niet vol). */
    val allConnectionsBusy: Boolean
        get() = (maxConnections ?: 0) > 0 &&
                (activeConnections ?: 0) >= (maxConnections ?: 0)
}
