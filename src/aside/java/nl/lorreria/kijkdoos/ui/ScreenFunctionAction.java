/*
 * Captures an a_2 content callback and an index so a screen can be recomposed as a two-argument
 * e_2 with a composer and an Integer. Kind 0 draws the detail back overlay, 1 draws the account
 * screen, and any other value draws the login screen.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;
import u5.e_2;

public final class ScreenFunctionAction implements e_2 {
    public final a_2 content;
    public final int index;
    public final int kind;

    /**
     * The first int is the index and the second is the kind.
     */
    public ScreenFunctionAction(int i, int i2, a_2 content) {
        this.kind = i2;
        this.content = content;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        a0.k_2 composer = (a0.k_2) obj;
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return DetailScreensKt.backOverlayContent(this.content, this.index, composer, intValue);
            case 1:
                return ScreensKt.recomposeAccountScreen(this.content, this.index, composer, intValue);
            default:
                return ScreensKt.recomposeLoginScreen(this.content, this.index, composer, intValue);
        }
    }
}
