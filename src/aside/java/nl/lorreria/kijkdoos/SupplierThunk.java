/*
 * No-argument callback holding one a0_2 value: kind 0 feeds showSyncFailureDialog, 1 and 2 feed
 * two different LoginScreen lambdas, and any other kind feeds TvShell.
 */
package nl.lorreria.kijkdoos;

import a0.a0_2;

public final class SupplierThunk implements u5.a_2 {
    public final int kind;
    public final a0_2 state;

    public SupplierThunk(a0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MainActivityKt.showSyncFailureDialog$lambda$6(this.state);
            case 1:
                return MainActivityKt.LoginScreen$lambda$54(this.state);
            case 2:
                return MainActivityKt.LoginScreen$lambda$56(this.state);
            default:
                return MainActivityKt.TvShell$lambda$68(this.state);
        }
    }
}
