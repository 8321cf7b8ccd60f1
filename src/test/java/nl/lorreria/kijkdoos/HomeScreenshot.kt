package nl.lorreria.kijkdoos

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not part of the test run: the app started from its launcher intent
 * on a TV-sized screen on Wi-Fi, signed in to the provider stand-in through the sign-in screen; it
 * leaves the home screen as target/home.png and prints the texts on it, then those further down.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HomeScreenshot {
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun start() = StandIn("stubs/xtream/server.py").use { provider ->
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        onWifi()
        ActivityScenario.launch<MainActivity>(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!).use {
            rule.onNodeWithText("Server").performTextInput(provider.url)
            rule.onNodeWithText("Gebruikersnaam").performTextInput("jan")
            rule.onNodeWithText("Wachtwoord").performTextInput("geheim")
            rule.onNodeWithText("Inloggen").performClick()
            val screen = settled(30)
            File("target").mkdirs()
            File("target/home.png").outputStream().use {
                rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            println("Home screen (target/home.png):\n" + screen.joinToString("\n") { "  $it" })
            // The rest of the home, each of its items scrolled to the top in turn.
            val all = LinkedHashSet(screen)
            var item = 1
            while (runCatching { rule.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToIndex(item++) }.isSuccess) all += settled(10)
            println("Further down:\n" + (all - screen.toSet()).joinToString("\n") { "  $it" })
        }
    }

    /** The texts on the screen once they have stayed the same for [polls] tenths of a second (rows and pictures loaded). */
    private fun settled(polls: Int): List<String> {
        val texts = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        var seen = emptyList<String>()
        var still = 0
        rule.waitUntil(60_000) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            rule.waitForIdle()
            val now = rule.onAllNodes(texts).fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text].map { t -> t.text } }
            still = if (now == seen && "Account" in now) still + 1 else 0
            seen = now
            still >= polls
        }
        return seen
    }
}
