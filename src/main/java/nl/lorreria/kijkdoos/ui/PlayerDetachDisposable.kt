/*
 * Cleanup for a screen that registered a lifecycle observer. Because attached is a Ref, its value
 * at dispose time decides whether DlnaRuntime.discovery.detach() is called.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlin.jvm.internal.Ref
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime

/**
 * Bij opruimen de lifecycle-observer weghalen en, als we gekoppeld waren,
 * de DLNA-discovery loskoppelen.
 */
internal class PlayerDetachDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleObserver,
    private val attached: Ref.BooleanRef,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
        if (attached.element) DlnaRuntime.discovery.detach()
    }
}
