/*
 * Builds a dark color scheme, a typography set and a corner-shape set once as private top-level
 * values, then passes all three with the caller's content to MaterialTheme inside KijkdoosTheme.
 * The typography takes the default Material tokens and overrides weight, font family or letter
 * spacing through TextStyle.copy.
 */
package nl.lorreria.kijkdoos.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The gold-on-black palette of the app. */
object Lux {
    val black = Color(0xFF0B0B0B)
    val surface = Color(0xFF141210)
    val card = Color(0xFF1E1B16)
    val cardHigh = Color(0xFF2A261F)
    val line = Color(0xFF3A342A)
    val gold = Color(0xFFD4AF37)
    val goldBright = Color(0xFFF0CF65)
    val goldDeep = Color(0xFF8C6D1F)
    val onGold = Color(0xFF1A1405)
    val text = Color(0xFFF3EDE0)
    val textMuted = Color(0xFFB3AA98)
}

/**
 * Dark "lux gold" color scheme: gold accents on black, with the remaining roles taken from the
 * default dark tokens.
 */
private val colors = darkColorScheme(
    primary = Lux.gold,
    onPrimary = Lux.onGold,
    primaryContainer = Lux.goldDeep,
    onPrimaryContainer = Lux.goldBright,
    secondary = Lux.goldBright,
    onSecondary = Lux.onGold,
    secondaryContainer = Color(0xFF2B2416),
    onSecondaryContainer = Lux.goldBright,
    tertiary = Lux.goldBright,
    background = Lux.black,
    onBackground = Lux.text,
    surface = Lux.black,
    onSurface = Lux.text,
    surfaceVariant = Lux.card,
    onSurfaceVariant = Lux.textMuted,
    surfaceTint = Lux.gold,
    error = Color(0xFFFF7A6E),
    outline = Color(0xFF4A443A),
    outlineVariant = Lux.line,
    surfaceContainer = Lux.surface,
    surfaceContainerHigh = Lux.card,
    surfaceContainerHighest = Lux.cardHigh,
    surfaceContainerLow = Lux.surface,
    surfaceContainerLowest = Lux.black,
)

/** Text styles built from the default tokens with the theme's weight, font family and letter spacing. */
private val typography = Typography().run {
    // Every overridden style below shares this value, so changing it moves the display, headline
    // and title styles and the large label together.
    val weight = FontWeight.SemiBold
    // Only the display, headline and large title styles get this value; the other styles keep
    // their default family.
    val family = FontFamily.Serif
    Typography(
        // Display, headline and large title styles: theme weight and font family.
        displayLarge = displayLarge.copy(fontWeight = weight, fontFamily = family),
        displayMedium = displayMedium.copy(fontWeight = weight, fontFamily = family),
        displaySmall = displaySmall.copy(fontWeight = weight, fontFamily = family),
        headlineLarge = headlineLarge.copy(fontWeight = weight, fontFamily = family),
        headlineMedium = headlineMedium.copy(fontWeight = weight, fontFamily = family),
        headlineSmall = headlineSmall.copy(fontWeight = weight, fontFamily = family),
        titleLarge = titleLarge.copy(fontWeight = weight, fontFamily = family),
        // Medium and small titles: theme weight with extra letter spacing.
        titleMedium = titleMedium.copy(fontWeight = weight, letterSpacing = 0.2.sp),
        titleSmall = titleSmall.copy(fontWeight = weight, letterSpacing = 0.2.sp),
        bodyLarge = bodyLarge,
        bodyMedium = bodyMedium,
        bodySmall = bodySmall,
        // Label styles: extra letter spacing, the large one also with the theme weight.
        labelLarge = labelLarge.copy(fontWeight = weight, letterSpacing = 0.6.sp),
        labelMedium = labelMedium.copy(letterSpacing = 0.4.sp),
        labelSmall = labelSmall.copy(letterSpacing = 0.6.sp),
    )
}

/** Corner shapes, from the smallest to the largest. */
private val shapes = Shapes(
    extraSmall = RoundedCornerShape(6.dp),
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(14.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

/**
 * Applies the app's color scheme, typography and shapes to [content].
 */
@Composable
fun KijkdoosTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, shapes = shapes, typography = typography, content = content)
}
