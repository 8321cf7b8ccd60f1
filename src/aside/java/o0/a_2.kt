/*
 * When invoked, copies the latest saver, registry, key, value and inputs into holder k. It
 * detaches and re-attaches the holder's entry p only when the registry or the key differs from
 * what k already holds.
 */
package o0

import l3.i_2

/**
 * Applies the latest saver, registry, key, value and inputs to the holder and re-registers an
 * existing entry when the registry or key has changed.
 */
class a_2(
    @JvmField val k: b_2,
    @JvmField val l: k_2,
    @JvmField val m: g_2?,
    @JvmField val n: String,
    @JvmField val o: Any?,
    @JvmField val p: Array<Any?>,
) : u5.a_2 {
    override fun invoke(): Any? {
        val holder = k
        var shouldRegister = false
        // The registry is compared by identity and the key by string equality, so an equal but
        // distinct registry still counts as a change.
        if (holder.l !== m) {
            holder.l = m
            shouldRegister = true
        }
        if (holder.m != n) {
            holder.m = n
            shouldRegister = true
        }
        holder.k = l
        holder.n = o
        holder.o = p
        val entry = holder.p
        // If there is no entry yet, the new fields are stored and no re-registration happens.
        if (entry != null && shouldRegister) {
            (entry as i_2).D()
            holder.p = null
            holder.a()
        }
        return Unit
    }
}
