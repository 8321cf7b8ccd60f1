/*
 * Calling it hands the stored language string and delegate to setLanguage.
 */
package nl.lorreria.kijkdoos.ui

internal class LanguageSelectAction(
    private val language: String,
    private val languageDelegate: a0.a0_2
) : () -> Unit {
    override fun invoke() {
        setLanguage(languageDelegate, language)
    }
}
