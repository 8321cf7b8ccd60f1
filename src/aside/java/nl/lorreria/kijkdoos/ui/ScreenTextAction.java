/*
 * Holds a string and renders it through one of three text composables when invoked with a composer
 * and an Integer: kind 0 picks labelText, 1 picks captionText, and any other value picks
 * messageText.
 */
package nl.lorreria.kijkdoos.ui;

import u5.e_2;

public final class ScreenTextAction implements e_2 {
    public final int kind;
    public final String text;

    public ScreenTextAction(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // Both arguments are cast before the switch because every branch takes the same composer
        // and Integer.
        a0.k_2 composer = (a0.k_2) obj;
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return CommonKt.labelText(this.text, composer, intValue);
            case 1:
                return CommonKt.captionText(this.text, composer, intValue);
            default:
                return ScreensKt.messageText(this.text, composer, intValue);
        }
    }
}
