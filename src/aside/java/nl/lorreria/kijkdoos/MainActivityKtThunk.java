/*
 * No-argument callback holding two untyped values that, by kind, are cast for one of six
 * MainActivityKt lambdas; the Object fields let one class serve both argument shapes.
 */
package nl.lorreria.kijkdoos;

import a0.a0_2;

import o3.A_2;

public final class MainActivityKtThunk implements u5.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public MainActivityKtThunk(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 4 read (o3.j, A_2) for the player, show-detail, movie-detail, guide and items
        // destinations; any other kind reads (PendingPlay, a0_2) for runPendingPlay, and a
        // mismatched pair fails with ClassCastException only here.
        switch (this.kind) {
            case 0:
                return MainActivityKt.playerDestination$lambda$22$lambda$16((o3.j) this.first, (A_2) this.second);
            case 1:
                return MainActivityKt.showDetailDestination$lambda$35$lambda$34((o3.j) this.first, (A_2) this.second);
            case 2:
                return MainActivityKt.movieDetailDestination$lambda$31$lambda$30((o3.j) this.first, (A_2) this.second);
            case 3:
                return MainActivityKt.guideDestination$lambda$29$lambda$16((o3.j) this.first, (A_2) this.second);
            case 4:
                return MainActivityKt.itemsDestination$lambda$25$lambda$16((o3.j) this.first, (A_2) this.second);
            default:
                return MainActivityKt.runPendingPlay$lambda$80((PendingPlay) this.first, (a0_2) this.second);
        }
    }
}
