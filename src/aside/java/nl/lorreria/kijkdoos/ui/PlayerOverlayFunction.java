/*
 * Casts its three inputs to m0_2, a0.k_2 and Integer and passes them, after the stored boolean, to
 * one of three renderers picked by kind.
 */
package nl.lorreria.kijkdoos.ui;

import A.m0_2;

import u5.f_2;

public final class PlayerOverlayFunction implements f_2 {
    public final int kind;
    public final boolean enabled;

    public PlayerOverlayFunction(int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    @Override  // u5.f_2
    public final Object b(Object p0, Object p1, Object p2) {
        m0_2 scope = (m0_2) p0;
        a0.k_2 composer = (a0.k_2) p1;
        int changed = (Integer) p2;
        // Kind 0 renders favoriteButtonContent, kind 1 showChannelList, and kind 2 or any other
        // value showEpgList.
        switch (this.kind) {
            case 0:
                return CommonKt.favoriteButtonContent(this.enabled, scope, composer, changed);
            case 1:
                return PlayerScreenKt.showChannelList(this.enabled, scope, composer, changed);
            default:
                return PlayerScreenKt.showEpgList(this.enabled, scope, composer, changed);
        }
    }
}
