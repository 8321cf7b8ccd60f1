/*
 * Routes a one-argument u5.c_2 call to one of four screen handlers chosen by kind. target holds
 * the captured value and is cast to the type that handler needs; the call's argument is cast
 * separately.
 */
package nl.lorreria.kijkdoos.ui;

import G3.e_2;

import nl.lorreria.kijkdoos.data.Tile;
import nl.lorreria.kijkdoos.data.WatchEntry;

public final class ScreenTileAction implements u5.c_2 {
    public final int kind;
    public final Object target;

    public ScreenTileAction(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return CommonKt.onPosterLoadError((Tile) this.target, (e_2) obj);
            case 1:
                return HomeFeedKt.onTileClick((u5.c_2) this.target, (Tile) obj);
            case 2:
                return HomeFeedKt.onWatchEntryClick((u5.e_2) this.target, (WatchEntry) obj);
            // Any kind above 2 reaches lifecycleObserverEffect, so target must then be an
            // androidx.lifecycle.q_2.
            default:
                return PlayerScreenKt.lifecycleObserverEffect((androidx.lifecycle.q_2) this.target, (a0.A_2) obj);
        }
    }
}
