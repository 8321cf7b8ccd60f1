/*
 * Returns saved divided by duration clamped to 0..1, e.g. 90 over 60 gives 1.
 */
package nl.lorreria.kijkdoos.ui

internal class SavedProgressFraction(
    private val saved: Long,
    private val duration: Long,
) : () -> Float {
    override fun invoke(): Float {
        return (this.saved.toFloat() / this.duration).coerceIn(0f, 1f)
    }
}
