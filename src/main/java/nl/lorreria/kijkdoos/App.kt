/*
 * Builds the app's navigation graph and decides, before each playback, whether a warning about
 * busy connections is needed. The route helpers act only while the current back-stack entry is
 * RESUMED, so taps from a screen that is already leaving are ignored. play runs one coroutine that
 * asks Repo for the account with a timeout. It then opens the player, waits for a connection to
 * free up, or stores a PendingPlay that the dialog below the graph shows. The state holders
 * pending, checking, waiting and job link that coroutine to the two dialogs, and Repo.guideChannel
 * passes the chosen channel to the guide route.
 */
package nl.lorreria.kijkdoos

import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.GuideScreen
import nl.lorreria.kijkdoos.ui.HomeScreen
import nl.lorreria.kijkdoos.ui.ItemsScreen
import nl.lorreria.kijkdoos.ui.LoginScreen
import nl.lorreria.kijkdoos.ui.MovieDetailScreen
import nl.lorreria.kijkdoos.ui.PlayerScreen
import nl.lorreria.kijkdoos.ui.ShowDetailScreen

/**
 * Hosts the NavHost and the two playback dialogs. All helpers are local functions, so they share
 * this composition's nav controller, coroutine scope and remembered state.
 */
@Composable
internal fun App(intents: Flow<*>) {
    val nav = rememberNavController()
    val scope = rememberCoroutineScope()
    // A non-null value shows the "all connections in use" dialog; its go lambda opens the player
    // for the request that was held back.
    val pending = remember { mutableStateOf<PendingPlay?>(null) }
    // Stays true from the start of a play call until its coroutine ends, so repeated taps
    // meanwhile start no second check.
    val checking = remember { mutableStateOf(false) }
    val waiting = remember { mutableStateOf(false) }
    // Keeps the running check coroutine so the "please wait" dialog can cancel it; cancelling
    // lands in the finally blocks that clear waiting and checking.
    val job = remember { mutableStateOf<Job?>(null) }

    // Alleen terug als dit scherm nog het actieve scherm is.
    fun back(e: NavBackStackEntry) {
        // Without the state check, a second back tap during the exit transition would pop the
        // screen underneath as well.
        if (e.lifecycle.currentState == Lifecycle.State.RESUMED) nav.popBackStack()
    }

    // Navigeert alleen vanaf een actief scherm; met replace vervangt de nieuwe route het huidige scherm.
    fun go(route: String, replace: Boolean = false) {
        // With no entry on the stack yet there is nothing to navigate from, so the call does
        // nothing.
        val current = nav.currentBackStackEntry ?: return
        if (current.lifecycle.currentState != Lifecycle.State.RESUMED) return
        if (replace) {
            nav.navigate(route) {
                // Removes the current entry before pushing the new route, so the stack does not
                // grow when one screen replaces another.
                popUpTo(current.destination.id) { inclusive = true }
            }
            return
        }
        nav.navigate(route)
    }

    fun openGuide(channel: Tile, swap: Boolean = false) {
        val current = nav.currentBackStackEntry ?: return
        if (current.lifecycle.currentState != Lifecycle.State.RESUMED) return
        // The guide route has no arguments and reads the channel from Repo, so it must be set
        // before navigating.
        Repo.guideChannel = channel
        // Als het vorige scherm al de gids is, daarheen terug in plaats van
        // een tweede gids op de stapel te zetten.
        if (swap && nav.previousBackStackEntry?.destination?.route == "guide") {
            // Coming from the player with the guide just below it, popping returns to the existing
            // guide, which now reads the newly set Repo.guideChannel.
            nav.popBackStack()
            return
        }
        go("guide", swap)
    }

    fun openPlayer(url: String, title: String, live: Boolean, sid: String) {
        // Encoding keeps characters such as '&', '?' and '/' in the stream URL from breaking the
        // route's query; a URL containing "&live=true" would otherwise add an extra parameter.
        val enc = Uri.encode(url)
        val t = Uri.encode(title)
        val s = Uri.encode(sid)
        go("player?url=$enc&title=$t&live=$live&sid=$s")
    }

    // Opent de afspeler — maar eerst controleren we (op de achtergrond, met korte timeout)
    // of alle aansluitingen al in gebruik zijn. Zo ja, dan toont dit scherm een waarschuwing
    // i.p.v. de speler meteen te starten.
    fun play(url: String, title: String, live: Boolean = false, sid: String = "") {
        if (checking.value) return           // dubbele tik: niet twee keer starten
        checking.value = true
        // Remembers which entry started the request, so a result that arrives after the user has
        // navigated away opens nothing.
        val origin = nav.currentBackStackEntry?.id
        job.value = scope.launch {
            try {
                // Gives up after 4000 ms and yields null. The inner catch turns other errors into
                // null but rethrows cancellation, so a timeout or the cancel button still stops
                // the coroutine.
                val account = withTimeoutOrNull(4_000) {
                    try {
                        Repo.account()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        null
                    }
                }
                // Inmiddels naar een ander scherm gegaan: niets openen.
                if (nav.currentBackStackEntry?.id != origin) return@launch
                // A missing account, whether from timeout or error, is treated like a free
                // connection, and playback starts without a warning.
                if (account == null || !account.allConnectionsBusy) {
                    openPlayer(url, title, live, sid)
                    return@launch
                }
                // Alles volzet: kort wachten of er een aansluiting vrijkomt vóór we waarschuwen.
                waiting.value = true
                // The finally block closes the "please wait" dialog even when the wait is
                // cancelled or throws.
                val freed = try {
                    Repo.awaitFreeConnection(4_000)
                } finally {
                    waiting.value = false
                }
                // Checked again because the wait can take up to four more seconds.
                if (nav.currentBackStackEntry?.id != origin) return@launch
                if (freed) {
                    openPlayer(url, title, live, sid)
                } else {
                    // A null count is shown as 0 in the warning text.
                    pending.value = PendingPlay(account.activeConnections ?: 0, account.maxConnections ?: 0) {
                        openPlayer(url, title, live, sid)
                    }
                }
            } finally {
                // Runs on every exit path, including the early returns and cancellation, so a
                // later tap can start a new check.
                checking.value = false
            }
        }
    }

    // Remembered, so the start destination is chosen once from whether a session exists, not on
    // every recomposition.
    val start = remember { if (Repo.session != null) "home" else "login" }

    NavHost(navController = nav, startDestination = start) {
        composable("login") {
            LoginScreen {
                // Removes login from the stack, so back from home does not return to the login
                // screen.
                nav.navigate("home") {
                    popUpTo("login") { inclusive = true }
                }
            }
        }
        composable("home") {
            // For live tiles the tile id is passed as sid only when the tile has an epgId;
            // otherwise sid is an empty string.
            HomeScreen(
                { type: ContentType, cat: Category ->
                    go("items/${type.name}/${Uri.encode(cat.id)}/${Uri.encode(cat.name)}")
                },
                { type: ContentType, tile: Tile ->
                    go(if (type == ContentType.MOVIES) "movie/${Uri.encode(tile.id)}" else "show/${Uri.encode(tile.id)}")
                },
                { tile: Tile ->
                    play(Repo.liveUrl(tile.id), tile.name, true, if (tile.epgId != null) tile.id else "")
                },
                { url: String, title: String -> play(url, title) },
                { tile: Tile -> openGuide(tile) },
                {
                    // Logging out clears home from the stack, so login becomes the only screen.
                    nav.navigate("login") {
                        popUpTo("home") { inclusive = true }
                    }
                },
            )
        }
        // type holds a ContentType name, and valueOf throws on any other value; cat and title were
        // encoded by the caller and come back decoded.
        composable("items/{type}/{cat}/{title}") { e ->
            val type = ContentType.valueOf(e.arguments!!.getString("type")!!)
            val cat = e.arguments!!.getString("cat")!!
            val title = e.arguments!!.getString("title")!!
            ItemsScreen(
                type, cat, title,
                { back(e) },
                { go("movie/${Uri.encode(it)}") },
                { go("show/${Uri.encode(it)}") },
                { tile: Tile ->
                    play(Repo.liveUrl(tile.id), tile.name, true, if (tile.epgId != null) tile.id else "")
                },
                { tile: Tile -> openGuide(tile) },
            )
        }
        composable("guide") { e ->
            val channel = Repo.guideChannel
            // Only reached when the guide route is shown while Repo.guideChannel is null.
            if (channel == null) {
                // Geen zender gekozen: de gids sluiten zodra hij actief is.
                LaunchedEffect(Unit) {
                    // Waits until the entry is RESUMED because back ignores entries in any other
                    // state; calling it during the enter transition would leave the empty guide
                    // open.
                    e.lifecycle.currentStateFlow.first { it.isAtLeast(Lifecycle.State.RESUMED) }
                    back(e)
                }
            } else {
                GuideScreen(
                    channel,
                    { back(e) },
                    { url: String, title: String -> play(url, title) },
                    { t: Tile ->
                        // Zender niet in de zaplijst: de zaplijst wordt alleen deze zender.
                        val zap = Repo.zapList
                        // If the tapped channel is not in the current zap list, the list becomes
                        // just that channel, so zapping stays on the channel being played.
                        if (zap == null || zap.none { it.id == t.id }) Repo.zapList = listOf(t)
                        play(Repo.liveUrl(t.id), t.name, true, if (t.epgId != null) t.id else "")
                    },
                )
            }
        }
        composable("movie/{id}") { e ->
            val id = e.arguments!!.getString("id")!!
            MovieDetailScreen(id, { back(e) }, { url: String, title: String -> play(url, title) })
        }
        composable("show/{id}") { e ->
            val id = e.arguments!!.getString("id")!!
            ShowDetailScreen(id, { back(e) }, { url: String, title: String -> play(url, title) })
        }
        // Optional query arguments fall back to their defaults when absent, so only url is
        // required to open the player.
        composable(
            "player?url={url}&title={title}&live={live}&sid={sid}",
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("live") { type = NavType.BoolType; defaultValue = false },
                navArgument("sid") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { e ->
            val url = e.arguments!!.getString("url")!!
            // Kept as a fallback for a missing title, even though a default is declared.
            val title = e.arguments!!.getString("title") ?: ""
            val live = e.arguments!!.getBoolean("live")
            val sid = e.arguments!!.getString("sid") ?: ""
            // The guide callback passes swap = true, so opening the guide from the player reuses a
            // guide screen directly beneath it instead of stacking a second one.
            PlayerScreen(url, title, live, sid, { back(e) }, { tile: Tile -> openGuide(tile, true) })
        }
    }

    // Korte "1 moment"-melding terwijl achter de schermen nog geprobeerd wordt vrij te komen.
    if (waiting.value) AlertDialog(
        onDismissRequest = { job.value?.cancel() },
        confirmButton = {
            TextButton(onClick = { job.value?.cancel() }) { Text("Annuleren") }
        },
        title = { Text("Even wachten…") },
        text = { Text("De server telt de vorige stream nog even mee. Zodra de verbinding vrij is, start de stream vanzelf.") },
    )

    // Alle aansluitingen bezet: waarschuwen, met de keuze om toch af te spelen.
    pending.value?.let { p ->
        AlertDialog(
            onDismissRequest = { pending.value = null },
            confirmButton = {
                TextButton(onClick = {
                    val action = p.go
                    pending.value = null
                    action()
                }) { Text("Toch proberen") }
            },
            dismissButton = {
                TextButton(onClick = { pending.value = null }) { Text("Annuleren") }
            },
            title = { Text("Er speelt al een stream") },
            text = {
                Text(
                    "Je abonnement staat " + p.max + " gelijktijdige verbinding(en) toe en er " +
                        (if (p.active == 1) "is er 1" else "zijn er " + p.active) +
                        " in gebruik. Kijk je op een ander toestel, dan kan afspelen mislukken. (Net gestopt? De server telt dat soms nog tot een minuut mee; dan kun je gewoon op Toch proberen tikken.)"
                )
            },
        )
    }
}
