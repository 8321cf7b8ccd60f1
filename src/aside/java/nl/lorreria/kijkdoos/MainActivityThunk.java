/*
 * No-argument callback bound to an A_2 target: kind 0 runs the onLoginSuccess lambda, any other
 * kind the onLogout lambda, each given that target.
 */
package nl.lorreria.kijkdoos;

import o3.A_2;

public final class MainActivityThunk implements u5.a_2 {
    public final int kind;
    public final A_2 target;

    public MainActivityThunk(A_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivityKt.onLoginSuccess$lambda$11$lambda$9(this.target);
            default:
                return MainActivityKt.onLogout$lambda$12$lambda$10(this.target);
        }
    }
}
