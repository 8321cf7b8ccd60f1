/*
 * An immutable list over a fixed array of enum constants, where each constant sits at the index
 * equal to its ordinal. That layout lets membership and index lookups read a single slot instead
 * of scanning.
 */
package m5

import g5.d_2
import java.io.Serializable

class b_2(@JvmField val k: Array<Enum<*>>) : d_2<Enum<*>>(0), a_2<Enum<*>>, Serializable {
    override fun b(): Int {
        return k.size
    }

    override fun contains(element: Enum<*>): Boolean {
        val ordinal = element.ordinal
        // The identity check rejects a constant from another enum type that shares the ordinal.
        // For example, a foreign constant with ordinal 1 finds k[1] !== it and gives false.
        return ordinal >= 0 && ordinal < k.size && k[ordinal] === element
    }

    override fun get(index: Int): Enum<*> {
        val size = k.size
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return k[index]
    }

    override fun indexOf(element: Enum<*>): Int {
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal < k.size && k[ordinal] === element) ordinal else -1
    }

    override fun lastIndexOf(element: Enum<*>): Int {
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal < k.size && k[ordinal] === element) ordinal else -1
    }
}
