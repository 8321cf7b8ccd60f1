/*
 * One load shared by every caller that asks with the same key: a caller that arrives while it runs
 * awaits the same result, and a finished result is kept until a call with another key. A failed
 * load is not kept, so the next call starts a new one.
 */
package nl.lorreria.kijkdoos.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SharedLoad<T> {
    private val lock = Mutex()
    private var key: Int? = null
    private var load: Deferred<T>? = null

    /** The load runs in its own scope, so one cancelled caller does not cancel it for the others. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    suspend fun get(key: Int, block: suspend () -> T): T {
        val running = lock.withLock {
            load?.takeIf { this.key == key && (!it.isCompleted || it.getCompletionExceptionOrNull() == null) }
                ?: scope.async { block() }.also { this.key = key; load = it }
        }
        return running.await()
    }
}
