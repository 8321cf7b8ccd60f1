/*
 * Listener base for router events: provider and most route hooks are empty defaults, while
 * onRouteAdded, onRouteChanged and onRouteRemoved must be implemented. Selection hooks that take a
 * reason forward to narrower overloads, so subclasses that override only the deprecated forms are
 * still called.
 */
package mediarouter;

public abstract class Callback {
    public void onProviderAdded(MediaRouter mediaRouter, RouteProviderInfo routeProviderInfo) {
    }

    public void onProviderChanged(MediaRouter mediaRouter, RouteProviderInfo routeProviderInfo) {
    }

    public void onProviderRemoved(MediaRouter mediaRouter, RouteProviderInfo routeProviderInfo) {
    }

    public abstract void onRouteAdded(MediaRouter mediaRouter, RouteInfo routeInfo);

    public abstract void onRouteChanged(MediaRouter mediaRouter, RouteInfo routeInfo);

    public void onRouteConnected(MediaRouter mediaRouter, RouteInfo routeInfo, RouteInfo connectedRoute) {
    }

    public void onRouteDisconnected(MediaRouter mediaRouter, RouteInfo routeInfo, RouteInfo disconnectedRoute, int reason) {
    }

    public void onRoutePresentationDisplayChanged(MediaRouter mediaRouter, RouteInfo routeInfo) {
    }

    public abstract void onRouteRemoved(MediaRouter mediaRouter, RouteInfo routeInfo);

    public void onRouteVolumeChanged(MediaRouter mediaRouter, RouteInfo routeInfo) {
    }

    public void onRouterParamsChanged(MediaRouter mediaRouter, RouterParams routerParams) {
    }

    /**
     * Drops the reason and calls the deprecated two-argument form; overriding this method cuts off
     * that forwarding.
     */
    public void onRouteSelected(MediaRouter mediaRouter, RouteInfo routeInfo, int reason) {
        onRouteSelected(mediaRouter, routeInfo);
    }

    /**
     * Drops requestedRoute and calls the three-argument form, so an event entering here ends at
     * the deprecated overload unless a subclass overrides a step on the way.
     */
    public void onRouteSelected(MediaRouter mediaRouter, RouteInfo routeInfo, int reason, RouteInfo requestedRoute) {
        onRouteSelected(mediaRouter, routeInfo, reason);
    }

    /**
     * Forwards the same way as selection: the reason is dropped before the deprecated
     * onRouteUnselected is called.
     */
    public void onRouteUnselected(MediaRouter mediaRouter, RouteInfo routeInfo, int reason) {
        onRouteUnselected(mediaRouter, routeInfo);
    }

    @Deprecated
    public void onRouteSelected(MediaRouter mediaRouter, RouteInfo routeInfo) {
    }

    @Deprecated
    public void onRouteUnselected(MediaRouter mediaRouter, RouteInfo routeInfo) {
    }
}
