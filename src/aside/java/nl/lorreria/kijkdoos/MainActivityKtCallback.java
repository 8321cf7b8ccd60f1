/*
 * Four-argument callback that joins six captured values (target, scope and four a0_2) with four
 * call arguments and forwards all ten to a MainActivityKt destination lambda chosen by kind. It
 * shares its captured fields and constructor order with SearchCallback and TileAction, so the same
 * captured set can feed all three.
 */
package nl.lorreria.kijkdoos;

import F5.u_2;

import a0.a0_2;

import o3.A_2;

public final class MainActivityKtCallback implements u5.g_2 {
    public final int kind;
    public final A_2 target;
    public final u_2 scope;
    public final a0_2 firstState;
    public final a0_2 secondState;
    public final a0_2 thirdState;
    public final a0_2 fourthState;

    /**
     * kind comes last in the parameter list but is stored first; the four a0_2 values reach the
     * lambda in the order they are passed here.
     */
    public MainActivityKtCallback(A_2 target, u_2 scope, a0_2 firstState, a0_2 secondState, a0_2 thirdState, a0_2 fourthState, int kind) {
        this.kind = kind;
        this.target = target;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        int kind = this.kind;
        A_2 captured = this.target;
        u_2 coroutineScope = this.scope;
        a0_2 state1 = this.firstState;
        a0_2 state2 = this.secondState;
        a0_2 state3 = this.thirdState;
        a0_2 state4 = this.fourthState;
        r.k_2 contentScope = (r.k_2) first;
        o3.j controller = (o3.j) second;
        a0.k_2 composer = (a0.k_2) third;
        // The first three call arguments are cast to r.k_2, o3.j and a0.k_2, and the fourth is
        // unboxed, so a null fourth argument throws NullPointerException.
        int changed = ((Integer) fourth).intValue();
        // 0 show detail, 1 movie detail, 2 guide, 3 items; any other value goes to
        // homeDestination.
        switch (kind) {
            case 0:
                return MainActivityKt.showDetailDestination$lambda$35(captured, coroutineScope, state1, state2, state3, state4, contentScope, controller, composer, changed);
            case 1:
                return MainActivityKt.movieDetailDestination$lambda$31(captured, coroutineScope, state1, state2, state3, state4, contentScope, controller, composer, changed);
            case 2:
                return MainActivityKt.guideDestination$lambda$29(captured, coroutineScope, state1, state2, state3, state4, contentScope, controller, composer, changed);
            case 3:
                return MainActivityKt.itemsDestination$lambda$25(captured, coroutineScope, state1, state2, state3, state4, contentScope, controller, composer, changed);
            default:
                return MainActivityKt.homeDestination$lambda$18(captured, coroutineScope, state1, state2, state3, state4, contentScope, controller, composer, changed);
        }
    }
}
