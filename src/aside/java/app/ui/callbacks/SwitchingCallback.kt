/*
 * Runs one of eleven behaviours from a single invoke entry point, chosen by kind. The behaviours
 * are: forwarding motion events, creating or disposing registrations, removing frame callbacks,
 * attaching content once a view's lifecycle is known, drawing layers, merging snapshots into a
 * node, and repositioning a popup. The captured and arg values are cast differently for each kind,
 * so a constructor argument of the wrong type only fails, with ClassCastException, when invoke
 * runs. Any kind outside 0 to 9 falls to the else branch.
 */
package app.ui.callbacks

import actions.PostAction
import android.os.Looper
import android.view.Choreographer
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import composition.PopupEvent
import functions.ContentFn
import functions.IntCallback
import geometry.Snapshot
import graphics.FrameParams
import graphics.LayerParams
import handles.Link
import input.Tagged
import kotlin.jvm.internal.Lambda
import lambdas.ComposableLambda
import layout.DrawContext
import layout.Painting
import motion.Scaled
import node.Node
import node.WeakRef
import platform.AttachState
import platform.AttachedLayer
import platform.ChoreographerHolder
import platform.FrameCallback
import platform.FrameCallbacks
import platform.Host
import platform.Registration
import platform.ViewEvent
import popup.PopupLayout
import popup.PositionProvider
import popup.Marker
import runtime.Source
import units.Offsets

/** One-argument callback whose behaviour is selected by [kind]; [captured] and [arg] hold the values it works on. */
class SwitchingCallback(
    val kind: Int,
    val captured: Any?,
    val arg: Any?,
) : Lambda<Any?>(1), IntCallback {
    /**
     * Kinds 1 to 4 ignore p1, so any value may be passed for them.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val event = p1 as MotionEvent
            val broker = arg as DispatchHolder
            // Only ACTION_DOWN decides the dispatch state for the gesture; for every other event
            // the handler result is discarded.
            if (event.actionMasked == 0) {
                val state = captured as DispatchState
                state.state = if ((broker.handler() as EventHandler).invoke(event) as Boolean) {
                    DispatchMode.Dispatching
                } else {
                    DispatchMode.NotDispatching
                }
            } else {
                (broker.handler() as EventHandler).invoke(event)
            }
            Unit
        }

        // Unlike the other kinds, this returns a new Registration instead of Unit.
        1 -> Registration(captured as Source, Tagged(6, arg as Host))
        2 -> {
            val disposable = captured as Registration
            // The disposed flag is set and every link released within one hold of the lock.
            synchronized(disposable.lock) {
                disposable.disposed = true
                val refs = disposable.refs
                // Weak refs whose target is gone are skipped, and each token is nulled after
                // release so this loop releases a link at most once.
                repeat(refs.count) { i ->
                    val ref = refs.items[i] as WeakRef
                    (ref.get() as Link?)?.let { link ->
                        val token = link.token
                        if (token != null) {
                            link.release(token)
                            link.token = null
                        }
                    }
                }
                // The list is cleared only after every live link has been released.
                disposable.refs.clear()
            }
            val host = arg as Host
            // The host registry is reset after the lock is released: its ref is cleared first,
            // then its queue is flushed.
            host.registry.run {
                ref.set(null)
                queue.flush()
            }
            Unit
        }

        3 -> {
            val callbacks = captured as FrameCallbacks
            val tick = arg as FrameCallback
            synchronized(callbacks.lock) {
                callbacks.callbacks.remove(tick)
            }
            Unit
        }

        4 -> {
            val holder = captured as ChoreographerHolder
            val tick = arg as FrameCallback
            (holder.choreographer as Choreographer).removeFrameCallback(tick)
            Unit
        }

        5 -> {
            val attachEvent = p1 as ViewEvent
            val content = arg as ContentFn
            val attachState = captured as AttachState
            // Once the state is disposed, attach events are ignored entirely.
            if (!attachState.disposed) {
                val owner = attachEvent.owner
                val composeView = attachEvent.view
                val lifecycle = owner.lifecycle
                // Content is stored before the lifecycle checks, so a later deferred attach uses
                // the newest content.
                attachState.content = content
                if (attachState.lifecycle == null) {
                    // Off the view's looper thread, observer registration is posted to that
                    // thread, since LifecycleRegistry requires main-thread access.
                    if (Looper.myLooper() != composeView.handler.looper) {
                        composeView.post(PostAction(2, attachState, lifecycle))
                    } else {
                        attachState.lifecycle = lifecycle
                        lifecycle.addObserver(attachState)
                    }
                } else if ((lifecycle as LifecycleRegistry).currentState >= Lifecycle.State.CREATED) {
                    val composition = attachState.composition
                    val layer = AttachedLayer(attachState, attachEvent, content)
                    composition.setContent(ComposableLambda(-1723985096, layer, true))
                }
            }
            Unit
        }

        6 -> {
            val paint = p1 as Painting
            val drawContext = captured as DrawContext
            val layer = (arg as Scaled).scale.current()
            Painting.prepare(paint, drawContext)
            // Both halves of the packed value are zero, so drawing starts at offset zero.
            drawContext.drawAt(Offsets.of(0L and 0xFFFFFFFFL or (0L shl 32), drawContext.offset), layer, null)
            Unit
        }

        7 -> {
            val snapshot = p1 as Snapshot
            val node = captured as Node
            val incoming = arg as Snapshot
            // The node receives p1 merged with the arg snapshot, not either snapshot alone.
            node.setValue(snapshot.mergeWith(incoming))
            Unit
        }

        8 -> {
            val popupEvent = p1 as PopupEvent
            val properties = captured as PopupLayout
            // The provider is set before updatePosition so the recomputation uses it.
            properties.setPositionProvider(arg as PositionProvider)
            properties.updatePosition()
            Marker()
        }

        // This kind and else differ only in their source value: offsetY from LayerParams versus
        // depth from FrameParams.
        9 -> Painting.drawLayer(p1 as Painting, captured as DrawContext, (arg as LayerParams).offsetY)
        else -> Painting.drawLayer(p1 as Painting, captured as DrawContext, (arg as FrameParams).depth)
    }
}
