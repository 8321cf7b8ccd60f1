/*
 * Renders one language row: the item at index i must be a String, drawn as a selectable X.H_2.b
 * entry labelled by a LanguageText. It is marked selected when currentLanguage of the shared
 * delegate equals it, and clicking stores it through a LanguageSelectAction.
 */
package nl.lorreria.kijkdoos.ui

import a0.j

class LanguageItem(
    private val items: List<*>,
    private val languageDelegate: a0.a0_2
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return invoke(
            p1 as C.d_2,
            (p2 as Number).toInt(),
            p3 as a0.k_2,
            (p4 as Number).toInt()
        )
    }

    fun invoke(scope: C.d_2, i: Int, composer: a0.k_2, changed: Int) {
        // Fill in the change flags the caller left undetermined.
        var dirty = changed
        // For example changed 6 already has both scope bits set, so f(scope) is skipped.
        if ((changed and 6) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).f(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).d(i)) 32 else 16)
        }
        if (!(composer as a0.H_2).S(
                dirty and 1,
                (dirty and 147) != 146
            )
        ) {
            composer.V()
            return
        }
        val language = items.get(i) as String
        composer.b0(-1157238113)
        // If the list holds duplicate strings, every copy of the current language shows as
        // selected.
        val selected = currentLanguage(languageDelegate) == language
        // Reuse the remembered click action unless the language changed.
        val languageChanged = composer.f(language)
        var onClick = composer.P()
        if (languageChanged || onClick == j.a) {
            onClick = LanguageSelectAction(language, languageDelegate)
            composer.l0(onClick)
        }
        X.H_2.b(
            selected,
            onClick as () -> Unit,
            l0.j.d(2147258076, LanguageText(language), composer),
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            composer,
            384,
            4088
        )
        composer.p(false)
    }
}
