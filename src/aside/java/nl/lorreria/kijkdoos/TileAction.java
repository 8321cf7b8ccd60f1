/*
 * One-argument callback that combines the captured target, scope and four a0_2 values with a
 * single call value and forwards them to one of four MainActivityKt lambdas picked by kind.
 */
package nl.lorreria.kijkdoos;

import F5.u_2;

import a0.a0_2;

import nl.lorreria.kijkdoos.data.Tile;

import o3.A_2;
import o3.y_2;

public final class TileAction implements u5.c_2 {
    public final int kind;
    public final A_2 target;
    public final u_2 scope;
    public final a0_2 firstState;
    public final a0_2 secondState;
    public final a0_2 thirdState;
    public final a0_2 fourthState;

    public TileAction(A_2 target, u_2 scope, a0_2 firstState, a0_2 secondState, a0_2 thirdState, a0_2 fourthState, int kind) {
        this.kind = kind;
        this.target = target;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0, 1 and 2 cast the value to Tile for the R, detailActions and guide lambdas; any
        // other kind casts it to y_2 for the items lambda, so the value's type must match kind or
        // invoke throws ClassCastException.
        switch (this.kind) {
            case 0:
                return MainActivityKt.R$lambda$9(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, (Tile) value);
            case 1:
                return MainActivityKt.detailActions$lambda$11(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, (Tile) value);
            case 2:
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$13(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, (Tile) value);
            default:
                return MainActivityKt.itemsDestination$lambda$25$lambda$24(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, (y_2) value);
        }
    }
}
