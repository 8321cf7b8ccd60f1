package nl.lorreria.kijkdoos

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * A stand-in from stubs/ run as its own process: `python3 <script> <port> <args>` on a free
 * loopback port. The script prints a line with "ready" once it listens.
 */
class StandIn(script: String, vararg args: String) : AutoCloseable {
    val port: Int = ServerSocket(0).use { it.localPort }
    private val process = ProcessBuilder("python3", script, "$port", *args).redirectErrorStream(true).start()
    val url = "http://127.0.0.1:$port"
    /** The lines it printed (the provider stand-in logs each request it answered). */
    val log = java.util.concurrent.CopyOnWriteArrayList<String>()

    init {
        val out = process.inputStream.bufferedReader()
        while (true) {
            val line = out.readLine() ?: error("$script ended before it was ready")
            if ("ready" in line) break
        }
        Thread { out.forEachLine { log += it } }.apply { isDaemon = true }.start()
    }

    /** Runs [block] with the stand-in stopped (SIGSTOP): requests to it wait until it goes on. */
    fun stopped(block: () -> Unit) {
        signal("STOP")
        try { block() } finally { signal("CONT") }
    }

    private fun signal(name: String) = ProcessBuilder("kill", "-$name", "${process.pid()}").start().waitFor()

    override fun close() = process.destroy()
}

/** Puts the device on unmetered Wi-Fi, as a TV box is; Robolectric's default network is metered mobile data. */
fun onWifi() = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java))
    .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true))
