/*
 * Renders one source row: invoke casts its untyped arguments, reads the pair at index i and draws
 * an X.H_2.b entry marked selected when its key equals the active source. Clicking runs a
 * SourceSelectAction holding the same shared delegates, so every row writes to one sources map,
 * reload counter and browse state.
 */
package nl.lorreria.kijkdoos.ui

import a0.j
import p0.u_2

class SourceItem(
    private val items: List<*>,
    private val source: String,
    private val sources: u_2,
    private val reload: a0.Z_2,
    private val kind: a0.a0_2,
    private val query: a0.a0_2,
    private val category: a0.a0_2,
    private val categoryItems: a0.a0_2,
    private val openShow: a0.a0_2,
    private val loadError: a0.a0_2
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
        // Mask 6 holds the scope bits; when both are zero, 4 is set if f(scope) is true, else 2.
        // Mask 48 does the same for i, using 32 or 16.
        if ((changed and 6) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).f(scope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if ((composer as a0.H_2).d(i)) 32 else 16)
        }
        // With changed 0 and both checks false, dirty is 18; 18 and 147 is 18, not 146, so S gets
        // true as its second argument.
        if (!(composer as a0.H_2).S(
                dirty and 1,
                (dirty and 147) != 146
            )
        ) {
            composer.V()
            return
        }
        // Each item must be an f5.h_2 whose k and l are Strings, or the casts throw
        // ClassCastException.
        val pair = items.get(i) as f5.h_2
        composer.b0(-6457842)
        val key = pair.k as String
        val label = pair.l as String
        val selected = source == key
        // Reuse the remembered click action unless its inputs changed.
        val inputsChanged = composer.f(source) or composer.f(key)
        var onClick = composer.P()
        if (inputsChanged || onClick == j.a) {
            onClick = SourceSelectAction(
                source,
                key,
                sources,
                reload,
                kind,
                query,
                category,
                categoryItems,
                openShow,
                loadError
            )
            composer.l0(onClick)
        }
        X.H_2.b(
            selected,
            onClick as () -> Unit,
            l0.j.d(-1475007705, LabelText(label), composer),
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
