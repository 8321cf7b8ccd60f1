/*
 * Holds one pending switch of the router state to a new route, with an optional group and members,
 * and applies it at most once through perform. The constructor records the route current at that
 * moment and schedules a delayed run. perform checks that the state's f still points to this
 * request, tears down the old route's controllers, installs the new route and controller, and
 * posts messages to the state's handler.
 */
package mediarouter;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import mediarouter.d_2;
import mediarouter.q_2;

public final class PendingSelect {
    public final int reason;
    public final q_2 controller;
    /**
     * Once either flag is set, every later perform returns at once.
     */
    public boolean cancelled = false;
    public boolean executed = false;
    public final boolean explicit;
    /**
     * Held weakly, so a pending request does not keep the router state reachable; each get() in
     * perform is checked for null.
     */
    public final WeakReference routerRef;
    public final RouteInfo selectedRoute;
    public final RouteInfo previousRoute;
    public final RouteInfo groupRoute;
    public final ArrayList memberRoutes;

    public PendingSelect(RouterState routerState, RouteInfo routeInfo, q_2 routeController, int reason, boolean explicit, RouteInfo group, Collection collection) {
        this.routerRef = new WeakReference(routerState);
        this.selectedRoute = routeInfo;
        this.controller = routeController;
        this.reason = reason;
        this.explicit = explicit;
        // Captured now; perform tears down the old route only if d still equals this value.
        this.previousRoute = routerState.d;
        this.groupRoute = group;
        this.memberRoutes = collection == null ? null : new ArrayList(collection);
        // Runs the selection anyway if nobody has done so after 15 seconds.
        routerState.a.postDelayed(new A2.m_2(28, this), 15000L);
    }

    public final void perform() {
        MediaRouter.b();
        if (this.executed || this.cancelled) {
            return;
        }
        WeakReference weakReference = this.routerRef;
        RouterState routerState = (RouterState) weakReference.get();
        q_2 routeController = this.controller;
        // If the state was collected or f points elsewhere, the request is marked cancelled and
        // its own controller gets h(0) then d() instead of being installed.
        if (routerState == null || routerState.f != this) {
            if (this.executed || this.cancelled) {
                return;
            }
            this.cancelled = true;
            if (routeController != null) {
                routeController.h(0);
                routeController.d();
                return;
            }
            return;
        }
        // Setting executed and clearing f before anything is sent makes a second call, such as the
        // delayed run, stop at the first check.
        this.executed = true;
        routerState.f = null;
        RouterState currentState = (RouterState) weakReference.get();
        RouteInfo oldRoute = this.previousRoute;
        int selectReason = this.reason;
        if (currentState != null) {
            HashMap memberControllers = currentState.b;
            // Example: switching from A to B while d is still A sends 263 with A and the reason,
            // calls h(reason) then d() on e and on every controller in b, then clears b and nulls
            // e.
            if (currentState.d == oldRoute) {
                Message unselectMessage = currentState.a.obtainMessage(263, oldRoute);
                unselectMessage.arg1 = selectReason;
                unselectMessage.sendToTarget();
                q_2 oldController = currentState.e;
                if (oldController != null) {
                    oldController.h(selectReason);
                    currentState.e.d();
                }
                if (!memberControllers.isEmpty()) {
                    for (q_2 memberController : (Collection<q_2>) memberControllers.values()) {
                        memberController.h(selectReason);
                        memberController.d();
                    }
                    memberControllers.clear();
                }
                currentState.e = null;
            }
        }
        RouterState newState = (RouterState) weakReference.get();
        if (newState != null) {
            Handler handler = newState.a;
            RouteInfo newRoute = this.selectedRoute;
            newState.d = newRoute;
            newState.e = routeController;
            boolean isExplicit = this.explicit;
            RouteInfo group = this.groupRoute;
            // Without a group, code 262 carries (old route, new route, explicit); with one, 264
            // carries (group, new route, explicit); both put the reason in arg1.
            if (group == null) {
                handler.getClass();
                Message selectMessage = handler.obtainMessage(262, new d_2(oldRoute, newRoute, isExplicit));
                selectMessage.arg1 = selectReason;
                selectMessage.sendToTarget();
            } else {
                handler.getClass();
                Message groupMessage = handler.obtainMessage(264, new d_2(group, newRoute, isExplicit));
                groupMessage.arg1 = selectReason;
                groupMessage.sendToTarget();
            }
            newState.b.clear();
            newState.i();
            newState.m();
            ArrayList members = this.memberRoutes;
            // This runs after d was set to the new route, so d.a() looks up the group from the new
            // route; a null result skips the update.
            if (members != null) {
                GroupRoute groupRoute = newState.d.a();
                if (groupRoute != null) {
                    groupRoute.updateMembers(members);
                }
            }
        }
    }
}
