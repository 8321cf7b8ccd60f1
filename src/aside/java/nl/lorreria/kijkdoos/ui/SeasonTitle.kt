/*
 * Draws a season heading: the untyped invoke casts its two arguments and forwards to the typed
 * one, which calls V() and returns when S gives false.
 */
package nl.lorreria.kijkdoos.ui

import X.M1_2

internal class SeasonTitle(private val season: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // A flags value that is not a Number throws ClassCastException before anything is drawn.
        return invoke(composer as a0.k_2, (changed as Number).toInt())
    }

    fun invoke(composer: a0.k_2, changed: Int) {
        // Skip drawing when the composer reports nothing changed.
        if (!(composer as a0.H_2).S(changed and 1, (changed and 3) != 2)) {
            composer.V()
            return
        }
        M1_2.b(l.x.g("Seizoen ", season), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    }
}
