/*
 * Tracks the media-router routes that match a selector and publishes them as a list in a
 * StateFlow, sorted by name without regard to case. start registers callback with the router using
 * that selector. Every router event then reruns refresh, which rebuilds the whole list instead of
 * patching it. The selector is fetched lazily and cached once found, and discovering makes
 * repeated start or stop calls harmless.
 */
package nl.lorreria.kijkdoos.cast

import android.content.Context
import B4.s_2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import mediarouter.A_2
import mediarouter.B_2
import mediarouter.u_2
import mediarouter.v_2
import r4.a_2

/**
 * Wrapper rond de media-router: houdt de routes bij die passen bij de selector
 * van de gedeelde Cast-context en biedt ze aan als StateFlow, gesorteerd op naam.
 */
class ChromecastRoutes(context: Context) {

  private val router = B_2.d(context.applicationContext)

  private val _routes = MutableStateFlow<List<ChromecastRoute>>(emptyList())
  val routes: StateFlow<List<ChromecastRoute>> = _routes.asStateFlow()

  private var selector: u_2? = null
  private var discovering = false

  private val callback = object : v_2() {
    override fun onRouteAdded(router: B_2, route: A_2) = refresh()
    override fun onRouteRemoved(router: B_2, route: A_2) = refresh()
    override fun onRouteChanged(router: B_2, route: A_2) = refresh()
    override fun onRouteSelected(router: B_2, route: A_2, reason: Int) = refresh()
    override fun onRouteUnselected(router: B_2, route: A_2, reason: Int) = refresh()
  }

  private fun currentSelector(): u_2? {
    selector?.let { return it }
    // A failure in either call becomes null, so the selector stays unset and the next call tries
    // again.
    val fromApp = runCatching {
      // Selector van de gedeelde Cast-context, zolang die bestaat.
      s_2.b()
      a_2.n?.b()
    }.getOrNull()
    if (fromApp != null) {
      selector = fromApp
    }
    return selector
  }

  fun refresh() {
    // Without a selector, the list that was already published stays unchanged.
    val sel = currentSelector() ?: return
    val all = B_2.e()
    // Routes that fail any of the three checks are dropped, and the match against sel ties the
    // list to the selector; sorting on lowercase names puts "alpha" before "Beta".
    val mine = all
      .filter { !it.c() && it.g && it.g(sel) }
      .map {
        ChromecastRoute(
          id = it.c,
          name = it.d,
          description = it.e?.takeIf { e -> e.isNotBlank() },
          selected = it.f(),
          // 1: verbinding wordt opgebouwd
          connecting = it.i == 1,
        )
      }
      .sortedBy { it.name.lowercase() }
    _routes.value = mine
  }

  /**
   * Looks the id up among the router's current routes, not the published list, so an id that is no
   * longer present returns false.
   */
  fun select(id: String): Boolean {
    val route = B_2.e()
      .firstOrNull { it.c == id }
      ?: return false
    route.k(true)
    return true
  }

  fun stopCasting() {
    // Any exception from stopping is swallowed.
    runCatching { B_2.k(2) }
  }

  fun start() {
    // Returns when initialization failed or discovery is already running, which prevents
    // registering the same callback twice.
    if (!CastSupport.available || discovering) return
    val sel = currentSelector() ?: return
    router.a(sel, callback, 4)
    discovering = true
    // Publishes right away instead of waiting for the first router event.
    refresh()
  }

  fun stop() {
    if (!discovering) return
    router.h(callback)
    discovering = false
  }
}
