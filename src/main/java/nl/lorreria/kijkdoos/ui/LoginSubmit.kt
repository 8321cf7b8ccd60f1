/*
 * Suspending login step for a form whose fields live in Compose state: it reads server, user and
 * password, calls Repo.login, and calls onDone only if nothing threw.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.data.Repo

class LoginSubmit(
    private val onDone: () -> Unit,
    private val serverDelegate: MutableState<String>,
    private val userDelegate: MutableState<String>,
    private val passDelegate: MutableState<String>,
    private val errorDelegate: MutableState<String?>,
    private val busyDelegate: MutableState<Boolean>,
) {
    suspend fun submit() {
        try {
            val server = serverDelegate.value
            val user = userDelegate.value
            val pass = passDelegate.value
            Repo.login(server, user, pass)
            onDone()
        } catch (e: Exception) {
            // A failure that has no message falls back to a fixed text.
            errorDelegate.value = e.message ?: "Inloggen mislukt"
        } finally {
            // Runs on success and on failure alike, so the busy flag is always cleared.
            busyDelegate.value = false
        }
    }
}
