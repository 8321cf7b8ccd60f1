/*
 * Implements one function type whose integer kind picks among eleven unrelated bodies. Kinds 0 and
 * 1 compare two values through Repo, 2 applies an optional filter and 3 resolves an entry through
 * a navigator. Kind 4 records a value under a lock, 5 reads saved controller state from a Bundle,
 * 6 forwards animation values to a callback, 7 builds a filled or stroked draw result, 8 applies a
 * scroll delta, 9 runs a callback, and any other kind maps an offset. Each body casts captured and
 * the argument to its own types, so pairing a kind with the wrong captured value throws
 * ClassCastException on the first call. Bodies change only state reachable from captured, such as
 * lazily created caches and a carried scroll remainder.
 */
package nl.lorreria.kijkdoos.data

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.os.Bundle
import kotlin.math.ceil
import kotlin.math.min

/**
 * Single-argument callback that runs one of several bodies, picked by [kind],
 * against the value in [captured].
 */
class DispatchFunction(val kind: Int, val captured: Any?) : (Any?) -> Any? {
    /**
     * The when is an expression, so each branch's last value is returned. Branches that only act
     * end with Unit, and kind 3 can return null.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The captured entry always goes first and the argument second, and both must be
        // WatchEntry.
        0 -> Repo.hasSameKey(captured as WatchEntry, p1 as WatchEntry)
        1 -> Repo.isSameChannel(captured as Tile, p1 as Tile)
        2 -> run {
            val filter = (captured as o0.e_2).m
            // With no filter in field m every value passes, so an absent filter never rejects
            // anything; otherwise the filter's a decides.
            if (filter != null) filter.a(p1) else true
        }
        3 -> run {
            val navigator = captured as o3.M_2
            val entry = p1 as o3.j
            val arguments = entry.r
            val destination = entry.l
            // A missing destination returns null before the navigator is consulted.
            if (destination == null) null else {
                arguments.b()
                val navigated = navigator.c(destination)
                // There are three outcomes. Null comes back when navigator.c finds nothing. The
                // original entry comes back unchanged when the result equals the destination.
                // Otherwise a new result is built from the navigated destination and the
                // arguments' b().
                if (navigated == null) null
                else if (navigated == destination) entry
                else navigator.b().b(navigated, navigated.b(arguments.b()))
            }
        }
        4 -> run {
            val owner = captured as p0.w_2
            // Locking owner.g makes lazy creation of the set and the call that follows one step,
            // so two callers cannot each create and register a separate set.
            synchronized(owner.g) {
                // Both state i and its b must be non-null; the !! throws NullPointerException
                // otherwise, and synchronized still releases the lock.
                val state = owner.i!!
                val key = state.b!!
                val index = state.d
                var set = state.c
                // The set is created once per state and registered in state.f under key, so later
                // calls reuse the same instance.
                if (set == null) {
                    set = p.D_2()
                    state.c = set
                    state.f.m(key, set)
                }
                state.b(p1, index, key, set)
            }
            Unit
        }
        5 -> run {
            val context = captured as Context
            val bundle = p1 as Bundle?
            val controller = c2.g_2.v(context)
            // The class loader is set from the controller before any entry is read from the
            // bundle.
            bundle?.classLoader = controller.a.classLoader
            val state = controller.b
            val backStackStates = state.m
            if (bundle != null) {
                // Each key is optional. When a key is absent its field is set to null rather than
                // keeping its previous value.
                state.d = if (bundle.containsKey("android-support-nav:controller:navigatorState")) {
                    e6.l_2.E("android-support-nav:controller:navigatorState", bundle)
                } else {
                    null
                }
                state.e = if (bundle.containsKey("android-support-nav:controller:backStack")) {
                    e6.l_2.F("android-support-nav:controller:backStack", bundle).toTypedArray()
                } else {
                    null
                }
                // The map is emptied first, so a restore replaces the saved states rather than
                // merging them, even when the bundle lacks the states key.
                backStackStates.clear()
                if (bundle.containsKey("android-support-nav:controller:backStackDestIds") && bundle.containsKey(
                        "android-support-nav:controller:backStackIds"
                    )
                ) {
                    // The two id lists are read only when both keys exist. A key present with a
                    // null value is passed to s4.e_2.H instead.
                    val destIds = bundle.getIntArray("android-support-nav:controller:backStackDestIds")
                        ?: s4.e_2.H("android-support-nav:controller:backStackDestIds")
                    val ids = bundle.getStringArrayList("android-support-nav:controller:backStackIds")
                        ?: s4.e_2.H("android-support-nav:controller:backStackIds")
                    var index = 0
                    for (destId in destIds) {
                        // Ids pair by position, and an empty string is stored as null, so ids must
                        // hold at least as many entries as destIds. Example: destIds [5, 9] with
                        // ids ["a", ""] stores 5→"a" and 9→null.
                        state.l_3.put(destId, if (ids[index] != "") ids[index] else null)
                        index++
                    }
                }
                // Only ids listed under the states key whose own prefixed key is present get a
                // deque; other listed ids are skipped.
                if (bundle.containsKey("android-support-nav:controller:backStackStates")) {
                    val stateIds = bundle.getStringArrayList("android-support-nav:controller:backStackStates")
                        ?: s4.e_2.H("android-support-nav:controller:backStackStates")
                    for (id in stateIds) {
                        val key = "android-support-nav:controller:backStackStates:$id"
                        if (bundle.containsKey(key)) {
                            val saved = e6.l_2.F(
                                "android-support-nav:controller:backStackStates:$id",
                                bundle
                            )
                            // The deque is sized to the saved list. Each saved item must be a
                            // Bundle and is wrapped in o3.k_2, keeping saved order.
                            val deque = g5.j<o3.k_2>(saved.size)
                            for (item in saved) {
                                deque.addLast(o3.k_2(item as Bundle))
                            }
                            backStackStates.put(id, deque)
                        }
                    }
                }
            }
            if (bundle != null) {
                val handled = bundle.getBoolean("android-support-nav:controller:deepLinkHandled", false)
                // Reading the flag twice with opposite defaults detects absence. A missing key
                // yields false, then true, giving null, which becomes false below. A stored value
                // is used as is.
                val restored: Boolean? =
                    if (!handled && bundle.getBoolean("android-support-nav:controller:deepLinkHandled", true)) {
                        null
                    } else {
                        handled
                    }
                // The field is set only when a bundle is given; with a null bundle the controller
                // is returned as it was.
                controller.e = restored ?: false
            }
            controller
        }
        6 -> run {
            @Suppress("UNCHECKED_CAST")
            val callback = captured as (Any?, Any?) -> Any?
            val converter = s.d_2.k
            val animation = p1 as s.k_2
            // The callback receives animation.e's current value first, and f converted through the
            // converter's b second.
            callback(animation.e.value, converter.b.invoke(animation.f))
            Unit
        }
        7 -> run {
            val node = captured as u.E_2
            val scope = p1 as v0.c_2
            val borderWidth = node.B
            val result: m2.k_2
            // Drawing happens only when scope.b() times B is non-negative and x0.e_2.c of the size
            // is positive; otherwise the s.G0_2(2) result is returned.
            if (scope.b() * borderWidth >= 0.0f && x0.e_2.c(scope.k.e()) > 0.0f) {
                // When o1.f_2.b(B, 0) holds, the stroke is 1.0. Otherwise the scaled width is
                // rounded up: scope.b() 2.0 and B 1.15 give ceil(2.3) = 3.
                val requestedStroke = if (o1.f_2.b(node.B, 0.0f)) {
                    1.0f
                } else {
                    ceil(scope.b() * node.B)
                }
                val minDimension = x0.e_2.c(scope.k.e())
                val two = 2f
                // The stroke is capped at half of x0.e_2.c, rounded up. Continuing the example
                // with 5, the cap is ceil(2.5) = 3, so strokeWidth is 3 and halfStroke is 1.5.
                val strokeWidth = min(requestedStroke, ceil(minDimension / two))
                val halfStroke = strokeWidth / two
                // Offset and size values pack two floats into one long: high 32 bits x, low 32 bits y.
                val topLeft = (halfStroke.toRawBits().toLong() shl 32) or (halfStroke.toRawBits().toLong() and 0xffffffffL)
                // The inset size is the full size minus one stroke per axis, so 40 by 20 with
                // stroke 3 gives 37 by 17. Together with the 1.5, 1.5 offset, a stroke centred on
                // that rectangle stays inside the bounds.
                val insetWidth = Float.fromBits((scope.k.e() shr 32).toInt()) - strokeWidth
                val insetHeight = Float.fromBits((scope.k.e() and 0xffffffffL).toInt()) - strokeWidth
                val insetSize = (insetWidth.toRawBits().toLong() shl 32) or (insetHeight.toRawBits().toLong() and 0xffffffffL)
                val doubleStroke = strokeWidth * two
                // fillArea is set when two strokes exceed x0.e_2.c of the size. With 3 and 5, 6 >
                // 5, so the shape is filled instead of stroked.
                val fillArea = doubleStroke > x0.e_2.c(scope.k.e())
                val outline = node.D.a(scope.k.e(), scope.k.layoutDirection, scope)
                // The outline type picks one of three branches; any type other than y0.E_2, y0.G_2
                // or y0.F_2 throws C4.b_2().
                if (outline is y0.E_2) {
                    val brush = node.C
                    val outlinePath = outline.f
                    if (fillArea) {
                        result = scope.a(s.A0_2(4, outline, brush))
                    } else {
                        val colorFilter: y0.l_2?
                        val bitmapConfig: Int
                        // With a brush, a colour filter from y0.s_2.b(1, brush.a) in mode 5 is
                        // attached and bitmap config 1 is requested. Without one, config 0 is used
                        // and there is no filter.
                        if (brush != null) {
                            val tint = y0.s_2.b(1.0f, brush.a)
                            colorFilter = y0.l_2(tint, 5)
                            bitmapConfig = 1
                        } else {
                            bitmapConfig = 0
                            colorFilter = null
                        }
                        val bounds = outlinePath.c()
                        val top = bounds.b
                        val left = bounds.a
                        // node.A keeps the path, bitmap, canvas and draw scope across calls, each
                        // created on first use.
                        if (node.A == null) {
                            node.A = u.B_2()
                        }
                        val cache = node.A!!
                        var borderPath = cache.d
                        if (borderPath == null) {
                            borderPath = y0.k_2.a()
                            cache.d = borderPath
                        }
                        borderPath.e()
                        val rectLeft = bounds.a
                        val rectBottom = bounds.d
                        val rectRight = bounds.c
                        val rectTop = bounds.b
                        if (rectLeft.isNaN() || rectTop.isNaN() || rectRight.isNaN() || rectBottom.isNaN()) {
                            y0.k_2.b("Invalid rectangle, make sure no value is NaN")
                        }
                        if (borderPath.b == null) {
                            borderPath.b = RectF()
                        }
                        val rect = borderPath.b!!
                        rect.set(rectLeft, rectTop, rectRight, rectBottom)
                        val androidPath = borderPath.a
                        val pathRect = borderPath.b!!
                        androidPath.addRect(pathRect, Path.Direction.CCW)
                        // borderPath becomes the bounds rectangle combined with the outline path
                        // through d with mode 0.
                        borderPath.d(borderPath, outlinePath, 0)
                        val bitmapRef = kotlin.jvm.internal.v_2()
                        // Each axis of the bounds is rounded up, with width packed high and height
                        // low. Bounds 10.2 wide and 4.5 high give 11 by 5.
                        val bitmapWidth = ceil(bounds.c - left).toInt()
                        val bitmapSize =
                            (ceil(bounds.d - top).toInt().toLong() and 0xffffffffL) or (bitmapWidth.toLong() shl 32)
                        val bitmapCache = node.A!!
                        var image = bitmapCache.a
                        var canvas = bitmapCache.b
                        val currentConfig = if (image != null) y0.A_2(image.a()) else null
                        // A cached bitmap whose config a is 0 is always accepted; any other cached
                        // config must equal the requested one.
                        val reusable = if (currentConfig == null || currentConfig.a != 0) {
                            val existingConfig = if (image != null) y0.A_2(image.a()) else null
                            existingConfig != null && bitmapConfig == existingConfig.a
                        } else {
                            true
                        }
                        // Reuse the cached bitmap only when it is large enough and has a fitting config.
                        if (image == null || canvas == null ||
                            Float.fromBits((scope.k.e() shr 32).toInt()) > image.a.width ||
                            Float.fromBits((scope.k.e() and 0xffffffffL).toInt()) > image.a.height ||
                            !reusable
                        ) {
                            // Reuse checks the cached bitmap against the full size from
                            // scope.k.e(), while a new bitmap is allocated at the rounded bounds
                            // size.
                            image = y0.y_2.f(
                                (bitmapSize shr 32).toInt(),
                                (bitmapSize and 0xffffffffL).toInt(),
                                bitmapConfig
                            )
                            bitmapCache.a = image
                            canvas = y0.y_2.a(image)
                            bitmapCache.b = canvas
                        }
                        var drawScope = bitmapCache.c
                        if (drawScope == null) {
                            drawScope = A0.b_2()
                            bitmapCache.c = drawScope
                        }
                        val transform = drawScope.l
                        val params = drawScope.k
                        val dstSize = e6.l_2.b0(bitmapSize)
                        val direction = scope.k.layoutDirection
                        // The cached draw scope's four parameters are saved and pointed at this
                        // scope, direction, canvas and size. They are restored after drawing, so
                        // the shared scope keeps its earlier values.
                        val savedDensity = params.a
                        val savedDirection = params.b
                        val savedCanvas = params.c
                        val savedSize = params.d
                        params.a = scope
                        params.b = direction
                        params.c = canvas
                        params.d = dstSize
                        canvas.h()
                        // The full bitmap area, from offset 0 at dstSize, is drawn with y0.s_2.b
                        // before any outline.
                        A0.e_2.s0(drawScope, y0.s_2.b, 0L, dstSize, 0.0f, null, 58)
                        // Translating by minus the bounds origin maps the bounds' top-left to the
                        // bitmap's 0,0. The outer finally undoes this even if drawing throws.
                        val translateX = -left
                        val translateY = -top
                        (transform.l_3 as A0.c_2).C(translateX, translateY)
                        try {
                            // The outline is stroked at twice strokeWidth. borderPath is then
                            // drawn scaled about the pivot by (w+1)/w per axis, e.g. 1.01 for
                            // width 100, with the transform restored afterwards.
                            A0.e_2.U(drawScope, outline.f, brush, 0.0f, A0.i_2(doubleStroke, 0.0f, 0, 0, 30), 52)
                            val drawWidth = Float.fromBits((drawScope.e() shr 32).toInt())
                            val one = 1f
                            val scaleX = (drawWidth + one) / Float.fromBits((drawScope.e() shr 32).toInt())
                            val scaleY = (Float.fromBits((drawScope.e() and 0xffffffffL).toInt()) + one) /
                                Float.fromBits((drawScope.e() and 0xffffffffL).toInt())
                            val pivot = drawScope.o0()
                            val savedTransformSize = transform.s()
                            transform.m().h()
                            try {
                                (transform.l_3 as A0.c_2).x(scaleX, scaleY, pivot)
                                A0.e_2.U(drawScope, borderPath, brush, 0.0f, null, 28)
                            } finally {
                                transform.m().p()
                                transform.F(savedTransformSize)
                            }
                        } finally {
                            (transform.l_3 as A0.c_2).C(-translateX, -translateY)
                        }
                        canvas.p()
                        params.a = savedDensity
                        params.b = savedDirection
                        params.c = savedCanvas
                        params.d = savedSize
                        // Bitmap.prepareToDraw builds the bitmap's drawing caches now, before the
                        // result carries it on.
                        image.a.prepareToDraw()
                        bitmapRef.k = image
                        // bitmapRef hands the finished image to the result along with the bounds,
                        // packed size and colour filter.
                        result = scope.a(c1.n_2(bounds, bitmapRef, bitmapSize, colorFilter))
                    }
                } else if (outline is y0.G_2) {
                    val brush = node.C
                    val roundRect = outline.f
                    // When I4.f_2.m0 accepts the rounded rectangle, only its e radius goes to
                    // u.D_2, together with the stroke values computed above; otherwise a path is
                    // built.
                    if (I4.f_2.m0(roundRect)) {
                        val cornerRadius = roundRect.e
                        val strokeStyle = A0.i_2(strokeWidth, 0.0f, 0, 0, 30)
                        result = scope.a(
                            u.D_2(fillArea, brush, cornerRadius, halfStroke, strokeWidth, topLeft, insetSize, strokeStyle)
                        )
                    } else {
                        if (node.A == null) {
                            node.A = u.B_2()
                        }
                        val cache = node.A!!
                        var borderPath = cache.d
                        if (borderPath == null) {
                            borderPath = y0.k_2.a()
                            cache.d = borderPath
                        }
                        borderPath.e()
                        y0.i_2.b(borderPath, roundRect)
                        // For a stroke, an inner rounded rectangle is cut out. It spans
                        // strokeWidth to b() and a() minus strokeWidth. Each radius is passed
                        // through u.z_2.p with the stroke, in the outer e, f, g, h order, and the
                        // result is combined with the outer path by d with mode 0.
                        if (!fillArea) {
                            val innerPath = y0.k_2.a()
                            val innerRight = roundRect.b() - strokeWidth
                            val innerBottom = roundRect.a() - strokeWidth
                            val topLeftRadius = u.z_2.p(strokeWidth, roundRect.e)
                            val topRightRadius = u.z_2.p(strokeWidth, roundRect.f)
                            val bottomLeftRadius = u.z_2.p(strokeWidth, roundRect.h)
                            val bottomRightRadius = u.z_2.p(strokeWidth, roundRect.g)
                            y0.i_2.b(
                                innerPath,
                                x0.d_2(
                                    strokeWidth, strokeWidth, innerRight, innerBottom,
                                    topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius
                                )
                            )
                            borderPath.d(borderPath, innerPath, 0)
                        }
                        result = scope.a(s.A0_2(3, borderPath, brush))
                    }
                } else {
                    if (outline !is y0.F_2) {
                        throw C4.b_2()
                    }
                    val brush = node.C
                    // A fill uses offset 0, the full size and A0.h_2.a. A stroke uses the
                    // half-stroke offset, the inset size and a style of strokeWidth.
                    val offset = if (fillArea) 0L else topLeft
                    val size = if (fillArea) scope.k.e() else insetSize
                    val style: A0.f_2 = if (fillArea) A0.h_2.a else A0.i_2(strokeWidth, 0.0f, 0, 0, 30)
                    result = scope.a(u.C_2(brush, offset, size, style))
                }
            } else {
                result = scope.a(s.G0_2(2))
            }
            result
        }
        8 -> run {
            val state = captured as u.I0_2
            val delta = p1 as Float
            val scroll = state.a
            // The target adds the carried remainder f to the current value and delta. Value 10,
            // delta 2.7 and remainder 0.4 give 13.1.
            val target = scroll.g() + delta + state.f
            val clamped = B3.a_2.i(target, 0.0f, state.e.g().toFloat())
            val withinBounds = target == clamped
            val consumed = clamped - scroll.g()
            // Only whole steps are applied. If B3.a_2.i leaves 13.1 unchanged, consumed is 3.1, 3
            // is added to give 13, and about 0.1 is carried.
            val rounded = Math.round(consumed)
            scroll.h(scroll.g() + rounded)
            // Keep the fractional remainder for the next scroll step.
            state.f = consumed - rounded
            // When B3.a_2.i changes the target, the consumed amount, including the carried
            // remainder, is reported; otherwise the incoming delta is reported.
            if (!withinBounds) consumed else delta
        }
        9 -> run {
            val callback = captured as I.Y_2
            // The argument is only cast, which throws if it is not L0.x; its value is not
            // otherwise used.
            p1 as L0.x
            callback.invoke()
            Unit
        }
        else -> run {
            val state = captured as w.W0_2
            val offset = p1 as x0.b_2
            // Any kind outside 0 to 9 lands here. state.c receives state.k, the offset's a and
            // state.j, and the result is wrapped in a new x0.b_2.
            val position = state.c(state.k, offset.a, state.j)
            x0.b_2(position)
        }
    }

    /**
     * Fixes kind 3 with the navigator as the captured value, so invoke runs the navigator branch.
     */
    constructor(
        navigator: o3.M_2,
        options: o3.D_2?
    ) : this(3, navigator)

}
