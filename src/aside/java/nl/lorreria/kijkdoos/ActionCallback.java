/*
 * One-argument callback with one untyped captured value, dispatching by kind to a MainActivityKt
 * lambda or to openTile.
 */
package nl.lorreria.kijkdoos;

import nl.lorreria.kijkdoos.data.Tile;

import o3.A_2;
import o3.E_2;

public final class ActionCallback implements u5.c_2 {
    public final int kind;
    public final Object captured;

    public ActionCallback(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        Object capturedValue = this.captured;
        // Kinds 0 to 4 cast captured to A_2, with a Tile value for 0, 1 and 4 and a String for 2
        // and 3; any other kind casts captured to o3.j and the value to E_2. Kind 4 calls openTile
        // directly rather than a lambda.
        switch (kind) {
            case 0:
                return MainActivityKt.detailActions$lambda$11$lambda$10((A_2) capturedValue, (Tile) value);
            case 1:
                return MainActivityKt.guideDestination$lambda$29$lambda$17((A_2) capturedValue, (Tile) value);
            case 2:
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$15((A_2) capturedValue, (String) value);
            case 3:
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$19((A_2) capturedValue, (String) value);
            case 4:
                return MainActivityKt.openTile((A_2) capturedValue, (Tile) value);
            default:
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$23((o3.j) capturedValue, (E_2) value);
        }
    }
}
