/*
 * Builds one episode row from the Episode at the given index: a thumbnail box with the episode
 * still or show cover, a play badge and, when a saved position and a positive parsed duration both
 * exist, a progress bar, beside a column with the numbered title, a duration and progress line,
 * and the plot. The action handed to u.z_2.i is a PlayEpisodeAction stored through P and l0 and
 * rebuilt only when an input changes. Every b0 is matched by a later p(false) and every e0 by a
 * p(true), so added or removed branches must keep that pairing.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.ui.theme.Lux

/**
 * Every element of items must be an Episode; season only feeds the S..E.. label and is never read
 * from the episode.
 */
class ShowEpisodeItem(
    private val items: List<*>,
    private val season: Int,
    private val detail: ShowDetail,
    private val onPlay: (String, String) -> Unit,
    private val title: String,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ) {
        invoke(
            p1 as C.d_2,
            (p2 as Number).toInt(),
            p3 as a0.k_2,
            (p4 as Number).toInt()
        )
    }

    fun invoke(
        scope: C.d_2,
        index: Int,
        composer: a0.k_2,
        changed: Int,
    ) {
        var dirty: Int
        // If bits 6 of changed are clear, dirty gains 4 when f(scope) is true, else 2, e.g.
        // changed 0 gives 4; bits 48 likewise get 32 or 16 from d(index).
        if ((changed and 6) == 0) {
            dirty = changed or (if ((composer as a0.H_2).f(scope)) 4 else 2)
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).d(index)) 32 else 16)
        }
        val composerImpl = composer as a0.H_2
        // 147 keeps bits 1, 2, 16 and 128, so the second argument is false only for dirty 146 (2,
        // 16 and 128 set, 1 clear); dirty 18 or 147 gives true.
        if (composerImpl.S(dirty and 1, (dirty and 147) != 146)) {
            val episode = this.items[index] as Episode
            composerImpl.b0(279097192)
            // savedPosition is looked up by this same url, so the progress and the play action
            // both depend on the id and ext pair.
            val url = Repo.episodeUrl(episode.id, episode.ext)
            val savedPosition = Repo.savedPosition(url)
            // E.g. season 2, episode 5 gives "S02E05 · " plus episodeName; %02d pads only below
            // 10, so episode 123 prints 123.
            val label = String.format("S%02dE%02d \u00b7 %s", this.season, episode.number, episodeName(episode))
            val fillWidth = A.p0_2.a
            // Boolean or does not short-circuit, so all six checks always run; any true one forces
            // a new PlayEpisodeAction.
            val playChanged = composerImpl.h(this.detail) or composerImpl.f(episode) or composerImpl.f(url) or
                composerImpl.f(label) or composerImpl.f(this.onPlay) or composerImpl.f(this.title)
            var playAction: Any? = composerImpl.P()
            val empty = a0.j.a
            // The stored value is reused unless an input changed or it is still identical to
            // a0.j.a; a new action is handed to l0.
            if (playChanged || playAction === empty) {
                playAction = PlayEpisodeAction(this.detail, episode, url, label, this.onPlay, this.title)
                composerImpl.l0(playAction)
            }
            // The cast relies on the stored value being a PlayEpisodeAction created by this code.
            val clickable = u.z_2.i(fillWidth, false, null, playAction as () -> Unit, 15)
            // corner feeds both the row modifier and H.e_2.a for the thumbnail, so changing it
            // changes both.
            val corner = 10f
            val rowModifier = A.c_2.o(clickable, 18f, corner)

            // Row: thumbnail on the left, texts on the right
            val rowPolicy = A.j0_2.a(A.i_2.h(14f), r0.b_2.t, composer, 6)
            val rowKeyHash = composerImpl.T.hashCode()
            val rowLocals = composerImpl.l()
            val rowMaterialized = r0.a_2.c(composer, rowModifier)
            val nodeConstructor = R0.f_2.b
            // Sequence: e0, then k(nodeConstructor) or o0 depending on the S property, then the
            // R0.f_2 setters through G and C; the box and column repeat it exactly.
            composerImpl.e0()
            if (composerImpl.S) {
                composerImpl.k(nodeConstructor)
            } else {
                composerImpl.o0()
            }
            // These setter objects are reused for the box and column, so all three nodes get
            // policy, locals, key hash, the C step and modifier in this order.
            val setMeasurePolicy = R0.f_2.e
            a0.q_2.G(composer, rowPolicy, setMeasurePolicy)
            val setLocals = R0.f_2.d
            a0.q_2.G(composer, rowLocals, setLocals)
            val setKeyHash = R0.f_2.f
            a0.q_2.G(composer, rowKeyHash, setKeyHash)
            val applyKeyHash = R0.f_2.g
            a0.q_2.C(composer, applyKeyHash)
            val setModifier = R0.f_2.c
            a0.q_2.G(composer, rowMaterialized, setModifier)

            // Box: episode still with play badge and progress bar
            val base = r0.l_2.b
            val thumbModifier = v0.g_2.a(A.c_2.e(A.p0_2.l(base, 150f), 1.7777778f), H.e_2.a(corner))
            val rectangle = y0.y_2.b
            val thumbBackground = u.z_2.d(thumbModifier, Lux.card, rectangle)
            val boxPolicy = A.r_2.d(r0.b_2.k, false)
            val boxKeyHash = composerImpl.T.hashCode()
            val boxLocals = composerImpl.l()
            val boxMaterialized = r0.a_2.c(composer, thumbBackground)
            composerImpl.e0()
            if (composerImpl.S) {
                composerImpl.k(nodeConstructor)
            } else {
                composerImpl.o0()
            }
            a0.q_2.G(composer, boxPolicy, setMeasurePolicy)
            a0.q_2.G(composer, boxLocals, setLocals)
            a0.q_2.G(composer, boxKeyHash, setKeyHash)
            a0.q_2.C(composer, applyKeyHash)
            a0.q_2.G(composer, boxMaterialized, setModifier)
            // When stillThumb returns null for episode.image, the show cover from posterThumb is
            // passed instead.
            val still = stillThumb(episode.image)
            w5.a_2.a(
                still ?: posterThumb(this.detail.cover),
                null,
                A.p0_2.c,
                P0.h_2.a,
                composer,
                1573296
            )
            val playIcon = s4.e_2.D()
            val boxScope = A.w_2.b
            val badgeModifier = A.p0_2.i(boxScope.e(r0.b_2.o), 32f)
            val half = H.c_2(50f)
            X.p0_2.b(
                playIcon,
                null,
                A.c_2.n(
                    u.z_2.d(v0.g_2.a(badgeModifier, H.d_2(half, half, half, half)), y0.y_2.d(2566914048L), rectangle),
                    5f
                ),
                Lux.text,
                composer,
                48,
                0
            )
            val episodeDuration: String? = episode.duration
            // A null duration yields 0, which sends control to the else branch below.
            val parsedDuration: Long = episodeDuration?.let { parseClock(it) } ?: 0L
            // Both values must be positive, which also keeps the divisor of SavedProgressFraction
            // above zero; e.g. saved 30 with duration 0 takes the else branch.
            if (savedPosition > 0L && parsedDuration > 0L) {
                // Each branch opens a b0 with its own key; both are matched by the single p(false)
                // after the if.
                composerImpl.b0(-72211839)
                val trackColor = y0.y_2.c(1728053247)
                val progressModifier = A.p0_2.d(boxScope.e(r0.b_2.r).c(fillWidth), 3f)
                // The fraction is rebuilt only when either e check is true or the stored value is
                // a0.j.a.
                val progressChanged = composerImpl.e(savedPosition) or composerImpl.e(parsedDuration)
                var progress: Any? = composerImpl.P()
                if (progressChanged || progress === empty) {
                    progress = SavedProgressFraction(
                        savedPosition,
                        parsedDuration
                    )
                    composerImpl.l0(progress)
                }
                X.d1_2.b(progress as () -> Float, progressModifier, Lux.gold, trackColor, 0, 0f, null, composer, 3072, 112)
            } else {
                composerImpl.b0(-85652354)
            }
            // This p(false) matches the progress b0 and the next p(true) the box e0, so the column
            // starts only after the box.
            composerImpl.p(false)
            composerImpl.p(true)

            // Column: title, duration/progress line and plot
            if (!(1.0f > 0.0)) {
                B.a_2.a("invalid weight; must be greater than zero")
            }
            val weight = A.X_2(1.0f, true)
            val columnPolicy = A.x.a(A.i_2.c, r0.b_2.w, composer, 0)
            val columnKeyHash = composerImpl.T.hashCode()
            val columnLocals = composerImpl.l()
            val columnMaterialized = r0.a_2.c(composer, weight)
            composerImpl.e0()
            if (composerImpl.S) {
                composerImpl.k(nodeConstructor)
            } else {
                composerImpl.o0()
            }
            a0.q_2.G(composer, columnPolicy, setMeasurePolicy)
            a0.q_2.G(composer, columnLocals, setLocals)
            a0.q_2.G(composer, columnKeyHash, setKeyHash)
            a0.q_2.C(composer, applyKeyHash)
            a0.q_2.G(composer, columnMaterialized, setModifier)
            // E.g. episode 5 gives "5. " followed by episodeName.
            val heading = String.format("%d. %s", episode.number, episodeName(episode))
            val typography = X.X1_2.a
            // Heading, info and plot each read a different field (i, o, l) of the X.W1_2 value
            // from j(typography).
            val headingStyle = (composerImpl.j(typography) as X.W1_2).i
            X.M1_2.b(
                heading,
                null,
                Lux.text,
                0L,
                null,
                0L,
                null,
                0L,
                2,
                false,
                2,
                0,
                headingStyle,
                composer,
                0,
                24960,
                110586
            )
            // Null parts are dropped before joining; with duration "42:10" and a saved position
            // the result is "42:10  ·  bezig: " plus formatTime's output.
            val info = listOfNotNull(
                episode.duration,
                if (savedPosition > 0L) "bezig: ${formatTime(savedPosition)}" else null
            ).joinToString("  ·  ")
            // Info is empty only when duration is null and no position is saved; then just an
            // empty b0 with another key opens.
            if (info.length > 0) {
                composerImpl.b0(-1652053224)
                val infoStyle = (composerImpl.j(typography) as X.W1_2).o
                X.M1_2.b(
                    info,
                    A.c_2.r(base, 0.0f, 2f, 0.0f, 0.0f, 13),
                    Lux.textMuted,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    infoStyle,
                    composer,
                    48,
                    0,
                    131064
                )
            } else {
                composerImpl.b0(-1666401202)
            }
            composerImpl.p(false)
            val episodePlot: String? = episode.plot
            // A null plot only opens a b0 whose key is one below the other branch's; both are
            // matched by the p(false) after the if.
            if (episodePlot == null) {
                composerImpl.b0(-1651893823)
            } else {
                composerImpl.b0(-1651893822)
                val plotStyle = (composerImpl.j(typography) as X.W1_2).l
                X.M1_2.b(
                    episodePlot,
                    A.c_2.r(base, 0.0f, 4f, 0.0f, 0.0f, 13),
                    Lux.textMuted,
                    0L,
                    null,
                    0L,
                    null,
                    0L,
                    2,
                    false,
                    2,
                    0,
                    plotStyle,
                    composer,
                    48,
                    24960,
                    110584
                )
            }
            composerImpl.p(false)
            // These three calls match the column e0, the row e0 and the item's first b0, in that
            // order; removing one leaves an opener unmatched.
            composerImpl.p(true)
            composerImpl.p(true)
            composerImpl.p(false)
            return
        }
        composerImpl.V()
    }
}
