/*
 * Gives DlnaRuntime three platform hooks and a logger: a snapshot of the LAN IPv4 interfaces, a
 * running toggle that starts or stops network-change tracking, and a multicast toggle backed by a
 * Wi-Fi multicast lock. init must run first, because cm is lateinit and the hooks read it. Every
 * network callback funnels into DlnaRuntime.discovery.networkChanged without passing any details.
 * Both toggles are synchronized on this object.
 */
package nl.lorreria.kijkdoos.cast.dlna

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.util.Log
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Koppelt de DLNA-runtime aan Android: levert de LAN-interfaces van het apparaat, zet de
 * multicast-vergrendeling aan of uit en meldt netwerkwijzigingen aan discovery. Roep [init] aan bij start.
 */
object DlnaAndroid {
  private const val TAG = "KijkdoosDlna"
  private lateinit var cm: ConnectivityManager
  private var lock: WifiManager.MulticastLock? = null
  private var callbackRegistered = false

  fun init(app: Application) {
    cm = app.getSystemService(ConnectivityManager::class.java)!!
    // The lock is not reference-counted, so a single release frees it however many times acquire
    // ran. If the service or the lock creation fails, lock stays null and multicast does nothing.
    lock = (app.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
      ?.let { runCatching { it.createMulticastLock("kijkdoosje-dlna").apply { setReferenceCounted(false) } }.getOrNull() }

    DlnaRuntime.configure(
      ::lanInterfaces,
      ::running,
      ::multicast,
      { message -> Log.i(TAG, message) },
    )
  }

  /**
   * Alle IPv4-adressen op wifi- en ethernet-netwerken, VPN-tunnels uitgezonderd. Elke interface
   * krijgt een binder die sockets aan precies dat netwerk koppelt.
   */
  @SuppressLint("MissingPermission")
  private fun lanInterfaces(): List<LanInterface> = runCatching {
    // One entry is added per IPv4 address, so an interface with two IPv4 addresses yields two
    // entries bound to the same network. Any exception empties the whole result.
    buildList {
      for (network in cm.allNetworks) {
        val caps = cm.getNetworkCapabilities(network) ?: continue
        val isLan = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
          caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        // Wi-Fi or ethernet transport qualifies, but a network that also reports VPN is skipped.
        if (!isLan || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue
        val lp = cm.getLinkProperties(network) ?: continue
        val name = lp.interfaceName ?: continue
        // nif is null when the lookup fails, and the entry is still added.
        val nif = runCatching { NetworkInterface.getByName(name) }.getOrNull()
        val ipv4s = lp.linkAddresses.mapNotNull { it.address as? Inet4Address }
        for (ip in ipv4s) {
          // The binder captures this network, so sockets passed to it are bound to the network the
          // address came from.
          add(LanInterface(name, ip, nif) { sock -> network.bindSocket(sock) })
        }
      }
    }
  }.getOrDefault(emptyList())

  @Synchronized
  private fun multicast(held: Boolean) {
    runCatching {
      val l = lock ?: return
      // Release is attempted only while the lock is held. Failures are logged with just the
      // exception class name.
      if (held) {
        l.acquire()
      } else if (l.isHeld) {
        l.release()
      }
    }.onFailure { Log.w(TAG, "Multicast-vergrendeling ${if (held) "aan" else "uit"} lukte niet: ${it.javaClass.simpleName}") }
  }

  @SuppressLint("MissingPermission")
  @Synchronized
  private fun running(started: Boolean) {
    if (started && !callbackRegistered) {
      // Removing the internet capability means local networks without internet access are reported
      // as well.
      val req = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build()
      // callbackRegistered becomes true only on success, so a failed registration is retried on
      // the next start.
      runCatching { cm.registerNetworkCallback(req, callback) }
        .onSuccess { callbackRegistered = true }
    } else if (!started && callbackRegistered) {
      // The flag is cleared even when unregistering throws.
      runCatching { cm.unregisterNetworkCallback(callback) }
      callbackRegistered = false
    }
  }

  /**
   * Availability, loss and link-property changes such as new addresses are all handled the same
   * way.
   */
  private val callback = object : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
      DlnaRuntime.discovery.networkChanged()
    }
    override fun onLost(network: Network) {
      DlnaRuntime.discovery.networkChanged()
    }
    override fun onLinkPropertiesChanged(network: Network, lp: LinkProperties) {
      DlnaRuntime.discovery.networkChanged()
    }
  }
}
