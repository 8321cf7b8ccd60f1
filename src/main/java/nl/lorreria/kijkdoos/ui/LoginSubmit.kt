/*
 * Suspending login step for a form whose fields live in Compose state: it reads server, user and
 * password, calls Repo.login, and calls onDone only if nothing threw.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import nl.lorreria.kijkdoos.data.Repo

class LoginSubmit(
    private val onDone: () -> Unit,
    private val server: MutableState<String>,
    private val user: MutableState<String>,
    private val pass: MutableState<String>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
) {
    suspend fun submit() {
        try {
            Repo.login(server.value, user.value, pass.value)
            onDone()
        } catch (e: Exception) {
            // A failure that has no message falls back to a fixed text.
            error.value = e.message ?: "Inloggen mislukt"
        } finally {
            // Runs on success and on failure alike, so the busy flag is always cleared.
            busy.value = false
        }
    }
}
