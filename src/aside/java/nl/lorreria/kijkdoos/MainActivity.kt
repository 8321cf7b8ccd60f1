/*
 * The launcher activity. It sets up the system bars, installs a composition that nests the theme,
 * a surface and App, and feeds every incoming intent into a shared state that App reads. Key
 * events go to the TV volume handler first. DLNA playback is stopped only when the activity is
 * truly finishing.
 */
package nl.lorreria.kijkdoos

import I5.E_2
import I5.O_2
import I5.w_2
import S0.l0_2
import X.D1_2
import X.K_2
import X.L_2
import a0.H_2
import a0.k_2
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import c.D_2
import c.l_2
import c.o_2
import c.p_2
import c.r_2
import c.s_2
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime
import nl.lorreria.kijkdoos.cast.dlna.TvVolumeKeys
import nl.lorreria.kijkdoos.ui.theme.KijkdoosTheme

class MainActivity : l_2() {
    /**
     * Starts as null. onCreate stores the launch intent here, and onNewIntent replaces it, so App
     * always sees the latest intent.
     */
    private val intents: w_2 = E_2.b(null)

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Default handling runs only when TvVolumeKeys.dispatch returns false, so a volume key it
        // consumes never reaches the system.
        return TvVolumeKeys.dispatch(keyEvent) || super.dispatchKeyEvent(keyEvent)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (this.intents as O_2).h(intent)
        // System bar setup, chosen by SDK level
        val statusBarStyle = D_2()
        val navigationBarStyle = D_2()
        val windowDecorView = window.decorView
        val sdk = Build.VERSION.SDK_INT
        // Picks the newest handler the device supports: 30 and up, then 29, then 28, and otherwise
        // the base o_2.
        val barHandler: o_2 = if (sdk >= 30) s_2() else if (sdk >= 29) r_2() else if (sdk >= 28) p_2() else o_2()
        barHandler.b(statusBarStyle, navigationBarStyle, window, windowDecorView, true, true)
        // Runs after b, so the styles are already applied to the window when a is called.
        barHandler.a(window)
        // Each layer checks S and calls V to skip when it returns false. Only the innermost layer
        // builds App with the intent state.
        val content = l0.e_2(295268671, { composer: k_2, i: Int ->
            if ((composer as H_2).S(i and 1, (i and 3) != 2)) {
                KijkdoosTheme(l0.j.d(-1633373617, { surfaceComposer: k_2, surfaceFlags: Int ->
                    if ((surfaceComposer as H_2).S(surfaceFlags and 1, (surfaceFlags and 3) != 2)) {
                        D1_2.a(null, null, (surfaceComposer.j(L_2.a) as K_2).n, 0L, 0.0f, l0.j.d(-303055638, { appComposer: k_2, appFlags: Int ->
                            if ((appComposer as H_2).S(appFlags and 1, (appFlags and 3) != 2)) {
                                App(intents, appComposer, 0)
                            } else {
                                appComposer.V()
                            }
                        }, surfaceComposer), surfaceComposer, 12582912, 123)
                    } else {
                        surfaceComposer.V()
                    }
                }, composer), composer, 6)
            } else {
                composer.V()
            }
        }, true)
        // If the content root already holds an l0_2, for example after the activity is recreated,
        // that view just gets new content and no second view is added.
        val childView = window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val existingView = if (childView is l0_2) childView else null
        if (existingView != null) {
            existingView.setParentCompositionContext(null)
            existingView.setContent(content)
            return
        }
        val composeView = l0_2(this)
        composeView.setParentCompositionContext(null)
        composeView.setContent(content)
        val decorView: View = window.decorView
        // Each owner is set on the decor view only when none is present, so values set elsewhere
        // are never overwritten.
        if (androidx.lifecycle.L_2.d(decorView) == null) {
            androidx.lifecycle.L_2.g(decorView, this)
        }
        if (androidx.lifecycle.L_2.e(decorView) == null) {
            decorView.setTag(2131362205, this)
        }
        if (B3.a_2.p(decorView) == null) {
            B3.a_2.E(decorView, this)
        }
        setContentView(composeView, d.d_2.a)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (this.intents as O_2).i(null, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false for configuration changes, so a rotation leaves TV playback
        // running.
        if (isFinishing) {
            if (DlnaRuntime.anythingOnTv) {
                DlnaRuntime.stopAllNow(0L)
            }
        }
    }
}
