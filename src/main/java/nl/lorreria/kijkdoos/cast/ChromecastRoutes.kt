/*
 * Tracks the media-router routes that match a selector and publishes them as a list in a
 * StateFlow, sorted by name without regard to case. start registers callback with the router using
 * that selector. Every router event then reruns refresh, which rebuilds the whole list instead of
 * patching it. The selector is fetched lazily and cached once found, and discovering makes
 * repeated start or stop calls harmless.
 */
package nl.lorreria.kijkdoos.cast

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.framework.CastContext

/**
 * Wrapper rond de media-router: houdt de routes bij die passen bij de selector
 * van de gedeelde Cast-context en biedt ze aan als StateFlow, gesorteerd op naam.
 */
class ChromecastRoutes(context: Context) {

  private val router = MediaRouter.getInstance(context.applicationContext)

  private val _routes = MutableStateFlow<List<ChromecastRoute>>(emptyList())
  val routes: StateFlow<List<ChromecastRoute>> = _routes.asStateFlow()

  private var selector: MediaRouteSelector? = null
  private var discovering = false

  private val callback = object : MediaRouter.Callback() {
    override fun onRouteAdded(router: MediaRouter, route: MediaRouter.RouteInfo) = refresh()
    override fun onRouteRemoved(router: MediaRouter, route: MediaRouter.RouteInfo) = refresh()
    override fun onRouteChanged(router: MediaRouter, route: MediaRouter.RouteInfo) = refresh()
    override fun onRouteSelected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = refresh()
    override fun onRouteUnselected(router: MediaRouter, route: MediaRouter.RouteInfo, reason: Int) = refresh()
  }

  private fun currentSelector(): MediaRouteSelector? {
    selector?.let { return it }
    // A failure in either call becomes null, so the selector stays unset and the next call tries
    // again.
    val fromApp = runCatching {
      // Selector van de gedeelde Cast-context, zolang die bestaat.
      CastContext.getSharedInstance()?.mergedSelector
    }.getOrNull()
    if (fromApp != null) {
      selector = fromApp
    }
    return selector
  }

  fun refresh() {
    // Without a selector, the list that was already published stays unchanged.
    val sel = currentSelector() ?: return
    val all = router.routes
    // Routes that fail any of the three checks are dropped, and the match against sel ties the
    // list to the selector; sorting on lowercase names puts "alpha" before "Beta".
    val mine = all
      .filter { !it.isDefaultOrBluetooth && it.isEnabled && it.matchesSelector(sel) }
      .map {
        ChromecastRoute(
          id = it.id,
          name = it.name,
          description = it.description?.takeIf { e -> e.isNotBlank() },
          selected = it.isSelected,
          connecting = it.connectionState == MediaRouter.RouteInfo.CONNECTION_STATE_CONNECTING,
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
    val route = router.routes
      .firstOrNull { it.id == id }
      ?: return false
    route.select()
    return true
  }

  fun stopCasting() {
    // Any exception from stopping is swallowed.
    runCatching { router.unselect(MediaRouter.UNSELECT_REASON_STOPPED) }
  }

  fun start() {
    // Returns when initialization failed or discovery is already running, which prevents
    // registering the same callback twice.
    if (!CastSupport.available || discovering) return
    val sel = currentSelector() ?: return
    router.addCallback(sel, callback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
    discovering = true
    // Publishes right away instead of waiting for the first router event.
    refresh()
  }

  fun stop() {
    if (!discovering) return
    router.removeCallback(callback)
    discovering = false
  }
}
