/*
 * Supplies the text "Seizoen N" to X.M1_2.b for one season, e.g. season 3 yields "Seizoen 3".
 */
package nl.lorreria.kijkdoos.ui

internal class SeasonLabelContent(
    private val season: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ) {
        // Untyped entry: p2 must be a Number, otherwise the cast throws ClassCastException.
        invoke(p1 as a0.k_2, (p2 as Number).toInt())
    }

    fun invoke(
        composer: a0.k_2,
        changed: Int,
    ) {
        val composerImpl = composer as a0.H_2
        // The second argument is false only when the low two bits of changed equal 2, e.g. changed
        // 6; then only V runs.
        if (composerImpl.S(changed and 1, (changed and 3) != 2)) {
            X.M1_2.b(
                "Seizoen $season",
                null,
                0L,
                0L,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                composer,
                0,
                0,
                262142,
            )
            return
        }
        composerImpl.V()
    }
}
