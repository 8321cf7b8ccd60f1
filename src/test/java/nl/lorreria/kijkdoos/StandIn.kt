package nl.lorreria.kijkdoos

import java.net.ServerSocket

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

    override fun close() = process.destroy()
}
