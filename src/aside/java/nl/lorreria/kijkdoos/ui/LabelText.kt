/*
 * Draws a fixed label string: the untyped invoke casts its arguments to the typed overload, which
 * calls V() and stops whenever S returns false.
 */
package nl.lorreria.kijkdoos.ui

import X.M1_2

internal class LabelText(private val label: String) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return invoke(composer as a0.k_2, (changed as Number).toInt())
    }

    fun invoke(composer: a0.k_2, changed: Int) {
        // Skip drawing when the composer reports nothing changed.
        if (!(composer as a0.H_2).S(changed and 1, (changed and 3) != 2)) {
            composer.V()
            return
        }
        // Only the label varies here; every other argument to M1_2.b is zero, null or false.
        M1_2.b(label, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    }
}
