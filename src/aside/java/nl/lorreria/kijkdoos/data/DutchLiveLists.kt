/*
 * Builds the live channel groups with their tiles. It starts one async fetch per filtered category
 * inside a coroutine scope, then awaits each fetch in category order.
 */
package nl.lorreria.kijkdoos.data

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Live categories of rank 0 that are not adult, each paired with its tiles. The tiles are
 * fetched in parallel; a failed fetch yields null.
 */
suspend fun dutchLiveLists(): List<Pair<Category, List<Tile>?>> = coroutineScope {
    // The result keeps the order that Repo returns, since the filter and both map calls preserve
    // it.
    Repo.categories(ContentType.LIVE)
        .filter { categoryRank(it.name) == 0 && !isAdultCategory(it.name) }
        .map { cat ->
            cat to async {
                try {
                    Repo.tiles(ContentType.LIVE, cat.id)
                } catch (ce: CancellationException) {
                    // Cancellation is rethrown so the scope can cancel. Any other error turns only
                    // that category's tiles into null, and the other fetches keep running.
                    throw ce
                } catch (e: Exception) {
                    null
                }
            }
        }
        .map { (cat, deferred) -> cat to deferred.await() }
}
