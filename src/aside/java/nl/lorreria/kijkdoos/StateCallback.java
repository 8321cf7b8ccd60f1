/*
 * Two-argument callback around one a0_2 value; it forwards that value with the first argument cast
 * to a0.k_2 and the second unboxed as int. Kind 0 reaches showSyncFailureDialog and any other kind
 * reaches playbackFallbackDialog.
 */
package nl.lorreria.kijkdoos;

import a0.a0_2;

public final class StateCallback implements u5.e_2 {
    public final int kind;
    public final a0_2 state;

    public StateCallback(a0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        a0_2 capturedState = this.state;
        a0.k_2 composer = (a0.k_2) first;
        int changed = ((Integer) second).intValue();
        switch (kind) {
            case 0:
                return MainActivityKt.showSyncFailureDialog$lambda$5(capturedState, composer, changed);
            default:
                return MainActivityKt.playbackFallbackDialog$lambda$7(capturedState, composer, changed);
        }
    }
}
