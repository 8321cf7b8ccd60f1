/*
 * A value type pairing a K_2 value with an alpha, exposed through the o_2 accessors. Equality and
 * hashing use both fields.
 */
package brush

import y0.K_2

class BrushStyle(@JvmField val value: K_2, @JvmField val alpha: Float) : o_2 {
    override fun a(): Float {
        return this.alpha
    }

    override fun b(): Long {
        return y0.s_2.g
    }

    override fun c(): y0.o_2 {
        return this.value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BrushStyle) {
            return false
        }
        if (this.value != other.value) {
            return false
        }
        // Float.compareTo treats NaN as equal to NaN and keeps 0.0 and -0.0 apart, which matches
        // Float.hashCode.
        return this.alpha.compareTo(other.alpha) == 0
    }

    override fun hashCode(): Int {
        return this.alpha.hashCode() + (this.value.hashCode() * 31)
    }

    override fun toString(): String {
        return "BrushStyle(value=" + this.value + ", alpha=" + this.alpha + ')'
    }
}
