/*
 * Keeps a value across save and restore. d remembers a b_2 holder keyed by the composer's
 * composite key and fills it from the registry through the saver, or else from init. It then
 * remembers an a_2 that copies the current arguments into the holder. c, e and f are thin entry
 * points into d.
 */
@file:JvmName("l_2")

package o0

import A.y0_2
import X.B0_2
import a0.H_2
import a0.q_2
import c1.z_2
import nl.lorreria.kijkdoos.FunctionDispatcher

/** Saver used when none is passed in. */
@JvmField
val a: Y5.c_2 = Y5.c_2(29, z_2(29), FunctionDispatcher(23))

fun a(value: Any?): String {
    return "$value cannot be saved using the current SaveableStateRegistry. " +
        "The default implementation only supports types which can be stored " +
        "inside the Bundle. Please consider implementing a custom Saver for " +
        "this class and pass it to rememberSaveable()."
}

/** Creates a saver from a save and a restore function. */
fun b(save: u5.e_2, restore: u5.c_2): Y5.c_2 {
    val saveAdapter = y0_2(17, save)
    return Y5.c_2(29, saveAdapter, restore)
}

fun c(inputs: Array<Any?>, saver: k_2, init: u5.a_2, composer: a0.k_2, changed: Int): Any? {
    return d(inputs.copyOf(), saver, init, composer, 0x180 or ((changed shl 3) and 0x1c00), 0)
}

/**
 * Remembers a holder for the value, restoring it from the registry on first use, and schedules
 * an update of the holder as a side effect when anything it depends on has changed.
 */
fun d(inputs: Array<Any?>, saver: k_2, init: u5.a_2, composer: a0.k_2, changed: Int, defaults: Int): Any? {
    val composerImpl = composer as H_2
    // The base-36 text of T serves as the registry key and is also stored in the holder.
    val compositeKey = composerImpl.T.toString(36)

    val registry = composerImpl.j(i_2.a) as g_2?

    var remembered = composerImpl.P()
    val empty = a0.j.a
    if (remembered === empty) {
        // A restore happens only when a registry exists and returns a non-null entry for this key.
        val restored = registry?.d(compositeKey)?.let {
            saver.d(it)
        }
        val initial = restored ?: init.invoke()
        val newHolder = b_2(saver, registry, compositeKey, initial, inputs)
        composerImpl.l0(newHolder)
        remembered = newHolder
    }
    val holder = remembered as b_2

    var value: Any? = null
    // The stored value is reused only if the inputs match element by element; otherwise, or if the
    // stored value is null, init runs again.
    if (inputs.contentEquals(holder.o)) {
        value = holder.n
    }
    if (value == null) {
        value = init.invoke()
    }

    // Infix or does not short-circuit, so every h and f comparison runs on each pass.
    val shouldUpdateHolder = composerImpl.h(holder) or
        (((changed and 0x70) xor 0x30) > 32 && composerImpl.h(saver) || (changed and 0x30) == 32) or
        composerImpl.h(registry) or
        composerImpl.f(compositeKey) or
        composerImpl.h(value) or
        composerImpl.h(inputs)
    var update = composerImpl.P()
    // A new a_2 is remembered only when something changed or on the first pass; otherwise q_2.h
    // receives the same instance.
    if (shouldUpdateHolder || update === empty) {
        val newUpdate = a_2(holder, saver, registry, compositeKey, value, inputs)
        composerImpl.l0(newUpdate)
        update = newUpdate
    }
    q_2.h(update as u5.a_2, composer)

    return value
}

fun e(inputs: Array<Any?>, init: u5.a_2, composer: a0.k_2): Any? {
    // Uses the default saver a, where c takes one from the caller.
    return d(inputs.copyOf(), a, init, composer, 3456, 0)
}

/** Remembers a state holder and attaches it to the current registry. */
fun f(composer: a0.k_2): e_2 {
    val composerImpl = composer as H_2
    composerImpl.b0(1967007413)
    val inputs = arrayOfNulls<Any>(0)
    var init = composerImpl.P()
    if (init === a0.j.a) {
        init = B0_2(15)
        composerImpl.l0(init)
    }
    val holder = c(inputs, e_2.o, init as u5.a_2, composer, 384) as e_2
    // This is reassigned on every call, so the holder always points at the registry that is
    // current here.
    holder.m = composerImpl.j(i_2.a) as g_2?
    composerImpl.p(false)
    return holder
}
