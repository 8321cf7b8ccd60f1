/*
 * Lets a category comparator sort pairs keyed by category, ignoring the second value.
 */
package nl.lorreria.kijkdoos.data

import java.util.Comparator

private class DutchLiveListsComparator<T>(private val comparator: Comparator<in Category>) :
    Comparator<Pair<Category, T>> {
    /**
     * Because of `in Category`, a comparator for a supertype of Category can also be used here.
     */
    override fun compare(o1: Pair<Category, T>, o2: Pair<Category, T>): Int =
        comparator.compare(o1.first, o2.first)
}
