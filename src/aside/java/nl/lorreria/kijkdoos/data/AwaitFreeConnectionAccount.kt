/*
 * Fetches the account info and turns any failure into null, while still letting coroutine
 * cancellation pass through.
 */
package nl.lorreria.kijkdoos.data

import java.util.concurrent.CancellationException

private suspend fun awaitFreeConnectionAccount(): AccountInfo? =
    try {
        Repo.account()
    } catch (ce: CancellationException) {
        // This is rethrown first because CancellationException is an Exception, so the next catch
        // would otherwise swallow it.
        throw ce
    } catch (e: Exception) {
        null
    }
