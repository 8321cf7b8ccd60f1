/*
 * Builds a dark color scheme, a typography set and a corner-shape set once as private top-level
 * values, then passes all three with the caller's content to u0_2.b inside KijkdoosTheme. The
 * typography takes the default M_2 tokens and overrides weight, font family or letter spacing
 * through N_2.a. KijkdoosTheme works out a change mask for content, either runs or skips its body,
 * and registers a lambda that calls it again with the same content.
 */
package nl.lorreria.kijkdoos.ui.theme

import X.K_2
import X.W1_2
import X.u0_2
import X.x1_2

import Z.M_2
import Z.j

import a0.H_2
import a0.k_2
import a0.q_2

import c1.N_2

import g1.o_2

import s4.e_2

import y0.y_2

/**
 * Dark "lux gold" color scheme: gold accents on black, with the remaining roles taken from the
 * default dark tokens.
 */
private val colors = K_2(
    Lux.gold,
    Lux.onGold,
    Lux.goldDeep,
    Lux.goldBright,
    j.c,
    Lux.goldBright,
    Lux.onGold,
    y_2.d(0xFF2B2416),
    Lux.goldBright,
    Lux.goldBright,
    j.k,
    j.v,
    j.l,
    Lux.black,
    Lux.text,
    Lux.black,
    Lux.text,
    Lux.card,
    Lux.textMuted,
    Lux.gold,
    j.d,
    j.b,
    y_2.d(0xFFFF7A6E),
    j.e,
    j.a,
    j.f,
    y_2.d(0xFF4A443A),
    Lux.line,
    j.q,
    j.t,
    j.u,
    Lux.surface,
    Lux.card,
    Lux.cardHigh,
    Lux.surface,
    Lux.black,
    j.o,
    j.p,
    j.g,
    j.h,
    j.r,
    j.s,
    j.i,
    j.j,
    j.w,
    j.x,
    j.m,
    j.n,
)

/** Text styles built from the default tokens with the theme's weight, font family and letter spacing. */
private val typography = run {
    // Every overridden style below shares this value, so changing it moves the display, headline
    // and title styles and the large label together.
    val weight = g1.j.o
    // Only the display, headline and large title styles get this value; styles that pass null here
    // keep their default family.
    val family = o_2.c
    // The first fifteen arguments are the themed styles, and the last fifteen repeat the plain M_2
    // tokens in the same order as the first fifteen.
    W1_2(
        // Display, headline and large title styles: theme weight and font family.
        N_2.a(M_2.d, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.e, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.f, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.g, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.h, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.i, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        N_2.a(M_2.m, 0L, 0L, weight, family, 0L, 0L, null, 16777179),
        // Medium and small titles: theme weight with extra letter spacing.
        N_2.a(M_2.n, 0L, 0L, weight, null, e_2.F(0.2), 0L, null, 16777083),
        N_2.a(M_2.o, 0L, 0L, weight, null, e_2.F(0.2), 0L, null, 16777083),
        M_2.a,
        M_2.b,
        M_2.c,
        // Label styles: extra letter spacing, the large one also with the theme weight.
        N_2.a(M_2.j, 0L, 0L, weight, null, e_2.F(0.6), 0L, null, 16777083),
        N_2.a(M_2.k, 0L, 0L, null, null, e_2.F(0.4), 0L, null, 16777087),
        N_2.a(M_2.l, 0L, 0L, null, null, e_2.F(0.6), 0L, null, 16777087),
        M_2.d,
        M_2.e,
        M_2.f,
        M_2.g,
        M_2.h,
        M_2.i,
        M_2.m,
        M_2.n,
        M_2.o,
        M_2.a,
        M_2.b,
        M_2.c,
        M_2.j,
        M_2.k,
        M_2.l,
    )
}

/** Corner shapes, from the smallest to the largest. */
private val shapes = x1_2(
    extraSmall = H.e_2.a(6),
    small = H.e_2.a(10),
    medium = H.e_2.a(14),
    large = H.e_2.a(20),
    extraLarge = H.e_2.a(28),
)

/**
 * Applies the app's color scheme, typography and shapes to [content].
 */
fun KijkdoosTheme(content: u5.e_2, composer: k_2, changed: Int) {
    val composerImpl = composer as H_2
    composerImpl.c0(-1958680057)
    // When bits 6 of changed are clear, h(content) decides the bits: true gives 4 and false gives
    // 2, OR-ed into changed. For example, changed 0 with h false gives dirty 2, which makes (dirty
    // and 3) != 2 false below.
    val dirty = if ((changed and 6) == 0) {
        (if (composerImpl.h(content)) 4 else 2) or changed
    } else {
        changed
    }
    // Skips the body when nothing changed and recomposition is not forced.
    if (composerImpl.S(dirty and 1, (dirty and 3) != 2)) {
        // Only the content's change bits pass through, shifted left by nine into the 0x1c00 range;
        // for example, dirty 4 becomes 0x800, combined with 0x1b6.
        u0_2.b(colors, shapes, typography, content, composerImpl, ((dirty shl 9) and 0x1c00) or 0x1b6)
    } else {
        // Reached when S returns false, in place of the theme call.
        composerImpl.V()
    }
    // Re-runs this theme when its scope is recomposed.
    composerImpl.t()?.d = { nextComposer: k_2, _: Int ->
        KijkdoosTheme(content, nextComposer, q_2.H(changed or 1))
    }
}
