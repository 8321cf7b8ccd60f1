/*
 * Casts its three inputs to m0_2, a0.k_2 and Integer. It then renders a tile grid for kind 0, or a
 * navigation bar for any other kind, over the same held list and a0.Z_2.
 */
package nl.lorreria.kijkdoos.ui;

import A.m0_2;

import java.util.List;

import u5.f_2;

public final class PlayerComposableFunction implements f_2 {
    public final int kind;
    public final List items;
    public final a0.Z_2 state;

    public PlayerComposableFunction(List items, int kind, a0.Z_2 state) {
        this.kind = kind;
        this.items = items;
        this.state = state;
    }

    @Override  // u5.f_2
    public final Object b(Object p0, Object p1, Object p2) {
        m0_2 scope = (m0_2) p0;
        a0.k_2 composer = (a0.k_2) p1;
        // A null third argument throws NullPointerException on unboxing.
        int changed = (Integer) p2;
        switch (this.kind) {
            case 0:
                return PlayerScreenKt.tileGrid(this.items, this.state, scope, composer, changed);
            default:
                return ScreensKt.renderNavigationBar(this.items, this.state, scope, composer, changed);
        }
    }
}
