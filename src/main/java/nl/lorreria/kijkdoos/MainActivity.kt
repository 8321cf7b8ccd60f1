/*
 * The launcher activity. It sets up the system bars, installs a composition that nests the theme,
 * a surface and App, and feeds every incoming intent into a shared state that it hands to App. Key
 * events go to the TV volume handler first. DLNA playback is stopped only when the activity is
 * truly finishing.
 */
package nl.lorreria.kijkdoos

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import kotlinx.coroutines.flow.MutableStateFlow
import nl.lorreria.kijkdoos.cast.dlna.DlnaRuntime
import nl.lorreria.kijkdoos.cast.dlna.TvVolumeKeys
import nl.lorreria.kijkdoos.ui.theme.KijkdoosTheme

class MainActivity : ComponentActivity() {
    /**
     * Starts as null. onCreate stores the launch intent here, and onNewIntent replaces it, so the state
     * handed to App always holds the latest intent.
     */
    private val intents = MutableStateFlow<Intent?>(null)

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        // Default handling runs only when TvVolumeKeys.dispatch returns false, so a volume key it
        // consumes never reaches the system.
        return TvVolumeKeys.dispatch(keyEvent) || super.dispatchKeyEvent(keyEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.intents.value = intent
        // Both system bars are transparent with light icons over the dark app.
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        // The theme holds a surface in the background colour, which holds App with the intent
        // state. setContent reuses the ComposeView when the activity is recreated.
        setContent {
            KijkdoosTheme {
                Surface(color = MaterialTheme.colorScheme.background) {
                    App(intents)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intents.value = intent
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
