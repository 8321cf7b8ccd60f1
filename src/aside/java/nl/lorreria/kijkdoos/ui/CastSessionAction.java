/*
 * Serves two shapes of one-argument callback, fixed by the constructor that built it: kind 0
 * forwards to PlayerScreenKt.castRoutesEffect, and kind 1 creates and registers a p3.k_2 observer.
 * The untyped routes and state fields hold different types per kind, and invoke casts them back.
 */
package nl.lorreria.kijkdoos.ui;

import java.util.List;

import nl.lorreria.kijkdoos.cast.ChromecastRoutes;

import o3.j;

public final class CastSessionAction implements u5.c_2 {
    public final int kind;
    public final boolean autoConnect;
    public final Object routes;
    public final Object state;

    public CastSessionAction(boolean autoConnect, ChromecastRoutes routes, a0.a0_2 state) {
        this.kind = 0;
        this.autoConnect = autoConnect;
        this.routes = routes;
        this.state = state;
    }

    /**
     * Places routeSelector in routes and the List in state; invoke casts them back in exactly that
     * arrangement.
     */
    public CastSessionAction(List mediaRouteButton, j routeSelector, boolean autoConnect) {
        this.kind = 1;
        this.routes = routeSelector;
        this.autoConnect = autoConnect;
        this.state = mediaRouteButton;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every kind other than 0 takes this branch, and obj is ignored in it.
        if (this.kind != 0) {
            j castContextHolder = (j) this.routes;
            List list = (List) this.state;
            p3.k_2 observer = new p3.k_2(list, castContextHolder, this.autoConnect);
            ((androidx.lifecycle.x) castContextHolder.r.k).a(observer);
            // The returned A.w0_2 receives the same observer instance that was just registered,
            // along with the holder.
            return new A.w0_2(3, castContextHolder, observer);
        }

        ChromecastRoutes castSessionManager = (ChromecastRoutes) this.routes;
        a0.a0_2 castListener = (a0.a0_2) this.state;
        // obj must be an a0.A_2 in this branch, or the cast throws ClassCastException.
        return PlayerScreenKt.castRoutesEffect(this.autoConnect, castSessionManager, castListener, (a0.A_2) obj);
    }
}
