package nl.lorreria.kijkdoos.cast.dlna

/**
 * Een probleem bij casten: een korte [message] plus optioneel een [kind] en [code] — zie
 * [DlnaException.Kind].
 */
data class CastProblem(val message: String, val kind: DlnaException.Kind? = null, val code: Int? = null)
