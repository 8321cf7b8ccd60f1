/*
 * Two-argument callback that takes two strings and forwards them, after the captured target, scope
 * and four a0_2 values, to one of four MainActivityKt lambdas. TileAction and
 * MainActivityKtCallback take the same six captured values and kind in the same constructor order.
 */
package nl.lorreria.kijkdoos;

import F5.u_2;

import a0.a0_2;

import o3.A_2;

public final class SearchCallback implements u5.e_2 {
    /**
     * 0 selects the guide lambda $21, 1 movie detail and 2 show detail; any other value goes to
     * the guide lambda $20, so two kinds reach guideDestination through different lambdas.
     */
    public final int kind;
    public final A_2 target;
    public final u_2 scope;
    public final a0_2 firstState;
    public final a0_2 secondState;
    public final a0_2 thirdState;
    public final a0_2 fourthState;

    public SearchCallback(A_2 target, u_2 scope, a0_2 firstState, a0_2 secondState, a0_2 thirdState, a0_2 fourthState, int kind) {
        this.kind = kind;
        this.target = target;
        this.scope = scope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both arguments are cast to String before dispatch: a null passes through unchanged,
        // while any other type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                String firstText = (String) first;
                String secondText = (String) second;
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$21(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, firstText, secondText);
            }
            case 1: {
                String firstText = (String) first;
                String secondText = (String) second;
                return MainActivityKt.movieDetailDestination$lambda$31$lambda$27$lambda$21(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, firstText, secondText);
            }
            case 2: {
                String firstText = (String) first;
                String secondText = (String) second;
                return MainActivityKt.showDetailDestination$lambda$35$lambda$32$lambda$21(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, firstText, secondText);
            }
            default: {
                String firstText = (String) first;
                String secondText = (String) second;
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$20(this.target, this.scope, this.firstState, this.secondState, this.thirdState, this.fourthState, firstText, secondText);
            }
        }
    }
}
