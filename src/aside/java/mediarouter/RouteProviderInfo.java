/*
 * Tracks one route provider: the provider object, its descriptor b, whether scanning is active, a
 * connection slot and the routes it offers, which findRoute searches by id.
 */
package mediarouter;

import android.content.ComponentName;

import java.util.ArrayList;

import mediarouter.s_2;
import mediarouter.t_2;

public final class RouteProviderInfo {
    public final m2.k_2 descriptor;
    public final s_2 providerInfo;
    public t_2 connection;
    public final boolean isActiveScan;
    public final ArrayList routes = new ArrayList();

    public RouteProviderInfo(s_2 provider, boolean activeScan) {
        this.providerInfo = provider;
        this.descriptor = provider.b;
        this.isActiveScan = activeScan;
    }

    /**
     * Linear scan comparing each route's b with id; the first match wins, and null is returned
     * when nothing matches.
     */
    public final RouteInfo findRoute(String id) {
        ArrayList arrayList = this.routes;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            RouteInfo routeInfo = (RouteInfo) arrayList.get(i);
            if (routeInfo.b.equals(id)) {
                return routeInfo;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return "MediaRouter.RouteProviderInfo{ packageName=" + ((ComponentName) this.descriptor.l).getPackageName() + " }";
    }
}
