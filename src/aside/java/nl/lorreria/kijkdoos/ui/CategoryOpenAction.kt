/*
 * Zero-argument callback that binds one category, so invoking it opens that category.
 */
package nl.lorreria.kijkdoos.ui

import nl.lorreria.kijkdoos.data.Category

internal class CategoryOpenAction(private val onOpenCategory: Function1<Category, Unit>, private val c: Category) : Function0<Unit> {
    override fun invoke() {
        onOpenCategory.invoke(c)
    }
}
