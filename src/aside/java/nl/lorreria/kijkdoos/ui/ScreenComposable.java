/*
 * Holds content, two u5.c_2 callbacks and two ints. On invoke it replays them, with the received
 * a0.k_2 and Integer, into one of two favorites screen calls.
 */
package nl.lorreria.kijkdoos.ui;

import u5.e_2;

public final class ScreenComposable implements e_2 {
    public final e_2 content;
    public final u5.c_2 primaryCallback;
    public final u5.c_2 secondaryCallback;
    public final int changed;
    public final int defaults;
    public final int kind;

    public ScreenComposable(e_2 content, u5.c_2 primaryCallback, u5.c_2 secondaryCallback, int changed, int defaults, int kind) {
        this.kind = kind;
        this.content = content;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override  // u5.e_2
    public final Object invoke(Object p0, Object p1) {
        // Kind 0 runs favoritesScreenRetry, and 1 or any other value runs favoritesScreenRebuild.
        // Both take the same arguments in the same order.
        switch (this.kind) {
            case 0:
                return ScreensKt.favoritesScreenRetry(this.content, this.primaryCallback, this.secondaryCallback, this.changed, this.defaults, (a0.k_2) p0, (Integer) p1);
            default:
                return ScreensKt.favoritesScreenRebuild(this.content, this.primaryCallback, this.secondaryCallback, this.changed, this.defaults, (a0.k_2) p0, (Integer) p1);
        }
    }
}
