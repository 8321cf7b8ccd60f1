/*
 * Builds a chip for each season number in items, marked selected when it equals season and given a
 * SeasonSelectAction and a SeasonLabelContent for that number. The action is stored through P and
 * l0 and rebuilt only when chosen or the number changes, or when the stored value is a0.j.a.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.ui.theme.Lux

class SeasonChipItem(
    private val items: List<*>,
    private val season: Int,
    private val chosen: a0.Z_2<Int>,
) : (Any?, Any?, Any?, Any?) -> Unit {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ){
        invoke(
            p1 as C.d_2,
            (p2 as Number).toInt(),
            p3 as a0.k_2,
            (p4 as Number).toInt(),
        )
    }

    fun invoke(
        scope: C.d_2,
        index: Int,
        composer: a0.k_2,
        changed: Int,
    ) {
        var dirty: Int
        // Same dirty-bit rule as ShowEpisodeItem: 4 or 2 from f(scope), then 32 or 16 from
        // d(index).
        if ((changed and 6) == 0) {
            dirty = changed or (if ((composer as a0.H_2).f(scope)) 4 else 2)
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).d(index)) 32 else 16)
        }
        val composerImpl = composer as a0.H_2
        if (composerImpl.S(dirty and 1, (dirty and 147) != 146)) {
            // items must hold Numbers; other elements throw ClassCastException here.
            val seasonNumber = (this.items[index] as Number).toInt()
            composerImpl.b0(-744387407)
            // E.g. season 2 with items [1, 2, 3] selects only the second chip.
            val selected = seasonNumber == this.season
            val selectChanged = composerImpl.f(this.chosen) or composerImpl.d(seasonNumber)
            var o: Any? = composerImpl.P()
            if (selectChanged || o === a0.j.a) {
                o = SeasonSelectAction(seasonNumber, this.chosen)
                composerImpl.l0(o)
            }
            X.H_2.b(
                selected,
                o as () -> Unit,
                l0.j.d(
                    -686303002,
                    SeasonLabelContent(seasonNumber),
                    composer
                ),
                null,
                false,
                null,
                null,
                X.j0_2.a(Lux.gold, Lux.onGold, 0L, composer, 3455),
                null,
                null,
                composer,
                384,
                3832
            )
            // Matches the b0 above; without it that opener stays unmatched.
            composerImpl.p(false)
            return
        }
        composerImpl.V()
    }

}
