/*
 * Route made of other routes: updateMembers rebuilds the member list, the per-member entries and
 * the inherited v list from a fresh collection, then passes code 259 and this group to
 * MediaRouter.c().a.b.
 */
package mediarouter;

import java.util.ArrayList;
import java.util.Collection;

import mediarouter.o_2;

public final class GroupRoute extends RouteInfo {
    public final ArrayList memberRoutes;
    public final p.e_2 memberStates;

    public GroupRoute(RouteProviderInfo routeProviderInfo, String id, String key) {
        super(routeProviderInfo, id, key, false);
        this.memberRoutes = new ArrayList();
        this.memberStates = new p.e_2(0);
    }

    /**
     * All three collections are cleared first, so only this call's members remain; ids that
     * findRoute cannot resolve in a are dropped, e.g. members x and y where only x is known leave
     * one route.
     */
    public final void updateMembers(Collection collection) {
        this.v.clear();
        ArrayList routes = this.memberRoutes;
        routes.clear();
        p.T_2 states = this.memberStates;
        states.clear();
        for (o_2 member : (Collection<o_2>) collection) {
            String memberId = member.a.d();
            RouteInfo route = this.a.findRoute(memberId);
            if (route != null) {
                routes.add(route);
                // Keyed by the route's c, so a later member with the same c replaces the earlier
                // entry.
                states.put(route.c, member);
                int state = member.b;
                // Only a member whose b is 2 or 3 also puts its route into v.
                if (state == 2 || state == 3) {
                    this.v.add(route);
                }
            }
        }
        MediaRouter.c().a.b(259, this);
    }
}
