/*
 * Renders one category row as plain text: it draws the trimmed category name and, on click, runs a
 * CategorySelectAction holding the category plus the shared category and query delegates. The
 * action is kept through P and l0 and rebuilt when f(category) is true or P returns j.a.
 */
package nl.lorreria.kijkdoos.ui

import X.M1_2
import X.W1_2
import X.X1_2
import a0.j
import nl.lorreria.kijkdoos.data.Category

class CategoryItem(
    private val items: List<*>,
    private val categoryDelegate: a0.a0_2,
    private val queryDelegate: a0.a0_2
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
        // Items must be Category objects; any other type throws ClassCastException.
        val category = items.get(i) as Category
        composer.b0(-734138502)
        // Only the displayed name is trimmed; the click action and the f check receive the
        // untrimmed Category.
        val name = category.name.trim()
        val color = y0.s_2.c
        val style = (composer.j(X1_2.a) as W1_2).j
        val modifier = A.p0_2.a
        // Reuse the remembered click action unless the category changed.
        val categoryChanged = composer.f(category)
        var onClick = composer.P()
        if (categoryChanged || onClick == j.a) {
            onClick = CategorySelectAction(category, categoryDelegate, queryDelegate)
            composer.l0(onClick)
        }
        // onClick is attached through u.z_2.i on the base modifier, whose result then goes through
        // A.c_2.o with 16 and 12.
        M1_2.b(
            name,
            A.c_2.o(u.z_2.i(modifier, false, null, onClick as () -> Unit, 15), 16, 12),
            color,
            0L,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            style,
            composer,
            384,
            0,
            131064
        )
        composer.p(false)
    }
}
