/*
 * Stores a title, an a_2 action and flags, and forwards them with the two invoke arguments to one
 * of three targets chosen by kind.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;
import u5.e_2;

public final class ComposableSwitchWithAction implements e_2 {
    public final int kind;
    public final String title;
    public final a_2 action;
    public final int flags;

    public ComposableSwitchWithAction(String title, a_2 action, int flags, int kind) {
        this.kind = kind;
        this.title = title;
        this.action = action;
        this.flags = flags;
    }

    @Override  // u5.e_2
    public final Object invoke(Object p0, Object p1) {
        a0.k_2 composer = (a0.k_2) p0;
        int changed = (Integer) p1;
        // Only 0 and 1 are tested explicitly, so kind 2 and any other value, for example 7, reach
        // backBarUpdate.
        switch (this.kind) {
            case 0:
                return BrowserPanelKt.invokeBackHeader(this.title, this.action, this.flags, composer, changed);
            case 1:
                return CastPickerKt.invokePickerButton(this.title, this.action, this.flags, composer, changed);
            default:
                return CommonKt.backBarUpdate(this.title, this.action, this.flags, composer, changed);
        }
    }
}
