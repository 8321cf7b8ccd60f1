/*
 * Holds process-wide DLNA state: one daemon thread backing a coroutine scope, an SSDP discovery
 * built lazily on first access, and a concurrent set of renderers that have been sent something
 * and not yet released. configure must run before discovery is first read for its interfaces to
 * take effect, and after that the instance is fixed. Its onRunning and multicastLock lambdas still
 * read the current fields on each call. stopAllNow drains the set with Stop actions.
 */
package nl.lorreria.kijkdoos.cast.dlna

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Gedeelde DLNA-toestand van de app: één achtergronddraad met bijbehorende coroutine-scope,
 * de SSDP-ontdekking en de renderers waar iets naartoe is gestuurd.
 */
object DlnaRuntime {
    /** Pas bij eerste gebruik gemaakt; gebruikt de interfaces uit [configure] als die er zijn. */
    val discovery: SsdpDiscovery by lazy {
        val interfaces = DlnaRuntime.interfaces
        // Without configured interfaces the discovery uses its own defaults and gets none of the
        // callbacks.
        if (interfaces == null) SsdpDiscovery() else SsdpDiscovery(
            interfaces = interfaces,
            onRunning = { running -> onRunning.invoke(running) },
            multicastLock = { locked -> multicastLock.invoke(locked) },
        )
    }
    /**
     * One thread runs every task on scope in submission order, and as a daemon it does not keep
     * the process alive.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable -> newDaemonThread(runnable) }
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others in the scope.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + executor.asCoroutineDispatcher())

    @Volatile private var interfaces: (() -> List<LanInterface>)? = null

    @Volatile private var onRunning: (Boolean) -> Unit = { running -> /* default: no-op */ }

    @Volatile private var multicastLock: (Boolean) -> Unit = { locked -> /* default: no-op */ }

    /**
     * Only configure replaces the logger, and the volatile field lets every thread see the latest
     * one.
     */
    @Volatile var log: (String) -> Unit = { message -> /* default: no-op */ }
        private set

    /** Renderers waar iets naartoe is gestuurd en die nog niet zijn vrijgegeven. */
    private val onTv: MutableSet<DlnaRenderer> = ConcurrentHashMap.newKeySet<DlnaRenderer>()

    internal fun sentTo(renderer: DlnaRenderer) {
        onTv.add(renderer)
    }

    internal fun released(renderer: DlnaRenderer) {
        onTv.remove(renderer)
    }

    /**
     * True while the renderer is still in the set. DlnaRenderer does not override equals, so
     * membership is by instance.
     */
    internal fun stopPending(renderer: DlnaRenderer): Boolean {
        return onTv.contains(renderer)
    }

    val anythingOnTv: Boolean
        get() = !onTv.isEmpty()

    /**
     * Stuurt elke renderer in [onTv] een Stop, elk op een eigen daemon-draad, en wacht
     * bij een positieve [joinTimeMs] samen hooguit zo lang op die draden.
     */
    fun stopAllNow(joinTimeMs: Long) {
        // Snapshot, so the loop is unaffected by stop threads removing entries at the same time.
        val renderers: List<DlnaRenderer> = ArrayList<DlnaRenderer>(onTv)
        if (renderers.isEmpty()) {
            return
        }
        val threads: MutableList<Thread> = ArrayList<Thread>()
        for (r in renderers) {
            val t = Thread(Runnable {
                try {
                    r.stop()
                } catch (e: Throwable) {
                    // fout negeren; de renderer gaat hoe dan ook uit de set
                }
                // Removal happens whether or not Stop succeeded.
                onTv.remove(r)
            }, "kijkdoosje-dlna-stop")

            t.setDaemon(true)
            t.start()
            threads.add(t)
        }
        if (joinTimeMs <= 0) {
            return
        }
        // All threads share one deadline. With joinTimeMs 500 and a first thread taking 300 ms,
        // the second waits at most 200 ms. Threads still running afterwards carry on as daemons.
        val deadline = System.currentTimeMillis() + joinTimeMs
        for (t in threads) {
            val rest = deadline - System.currentTimeMillis()
            if (rest <= 0) {
                break
            }

            try {
                t.join(rest)
            } catch (e: Throwable) {
                // wachten afgebroken; verder met de volgende draad
            }
        }
    }

    fun configure(
        interfaces: () -> List<LanInterface>, onRunning: (Boolean) -> Unit, multicastLock: (Boolean) -> Unit, log: (String) -> Unit
    ) {
        DlnaRuntime.interfaces = interfaces
        DlnaRuntime.onRunning = onRunning
        DlnaRuntime.multicastLock = multicastLock
        DlnaRuntime.log = log
    }

    /** IPv4-adressen van actieve multicast-interfaces, zonder loopback, point-to-point en virtuele. */
    internal fun javaInterfaces(): List<LanInterface> {
        try {
            // Any failure while listing interfaces yields an empty list instead of an exception.
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            val out: MutableList<LanInterface> = ArrayList<LanInterface>()
            for (nif in all) {
                try {
                    if (!nif.isUp() || !nif.supportsMulticast() || nif.isLoopback() || nif.isPointToPoint() || nif.isVirtual()) {
                        continue
                    }
                } catch (ignored: Throwable) {
                    // An interface whose flags cannot be read is skipped.
                    continue
                }

                val name = nif.getName()
                for (address in Collections.list<InetAddress>(nif.getInetAddresses())) {
                    // Each IPv4 address becomes its own entry, so an interface with two of them
                    // appears twice; IPv6 addresses are dropped.
                    if (address is Inet4Address) {
                        out.add(LanInterface(name, address, nif))
                    }
                }
            }
            return out

        } catch (ignored: Throwable) {
            return emptyList<LanInterface>()
        }
    }

    private fun newDaemonThread(runnable: Runnable?): Thread {
        val thread = Thread(runnable, "kijkdoosje-dlna")
        thread.setDaemon(true)
        return thread
    }
}
