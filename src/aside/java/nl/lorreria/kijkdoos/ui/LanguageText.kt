/*
 * Draws one language name: the untyped invoke casts its arguments and calls the typed overload,
 * which returns after V() when S reports false.
 */
package nl.lorreria.kijkdoos.ui

import X.M1_2

internal class LanguageText(private val language: String) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return invoke(composer as a0.k_2, (changed as Number).toInt())
    }

    fun invoke(composer: a0.k_2, changed: Int) {
        // Skip drawing when the composer reports nothing changed.
        if (!(composer as a0.H_2).S(changed and 1, (changed and 3) != 2)) {
            composer.V()
            return
        }
        // The language string is shown exactly as stored, with no trimming or mapping.
        M1_2.b(language, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
    }
}
