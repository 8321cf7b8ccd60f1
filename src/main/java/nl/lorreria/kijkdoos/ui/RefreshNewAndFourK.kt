/*
 * Refreshes the newest movie and series lists through Repo, then puts a success or error text in
 * refreshMessage; refreshing is cleared on every path.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.runtime.MutableState
import java.util.concurrent.CancellationException
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo

internal suspend fun refreshNewAndFourK(refreshing: MutableState<Boolean>, refreshMessage: MutableState<String>) {
 // The message is set after the finally block has cleared the refreshing flag
 refreshMessage.value = try {
 Repo.newest(ContentType.MOVIES, true)
 Repo.newest(ContentType.SERIES, true)
 "Nieuw- en 4K-lijsten bijgewerkt"
 } catch (e: CancellationException) {
 // Cancellation is rethrown so the coroutine stops rather than showing a failure message.
 throw e
 } catch (e: Exception) {
 "Verversen mislukt: ${e.message}"
 } finally {
 refreshing.value = false
 }
}
