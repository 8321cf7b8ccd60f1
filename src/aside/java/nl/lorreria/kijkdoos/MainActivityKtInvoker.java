/*
 * Four-argument callback bound to one A_2 target; it casts its arguments to r.k_2, o3.j, a0.k_2
 * and an unboxed int and passes them, after the target, to a MainActivityKt destination lambda.
 */
package nl.lorreria.kijkdoos;

import o3.A_2;

public final class MainActivityKtInvoker implements u5.g_2 {
    public final int kind;
    public final A_2 target;

    public MainActivityKtInvoker(A_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        int kind = this.kind;
        A_2 captured = this.target;
        r.k_2 contentScope = (r.k_2) first;
        o3.j controller = (o3.j) second;
        a0.k_2 composer = (a0.k_2) third;
        int changed = ((Integer) fourth).intValue();
        // Only kind 0 selects loginDestination; every other value, not just 1, selects
        // playerDestination.
        return kind != 0 ? MainActivityKt.playerDestination$lambda$26(captured, contentScope, controller, composer, changed) : MainActivityKt.loginDestination$lambda$10$lambda$9(captured, contentScope, controller, composer, changed);
    }
}
