/*
 * Stores a title, a flags value and a kind. On each two-argument invoke it routes them, with the
 * a0.k_2 and Integer it receives, to one of six renderers picked by kind.
 */
package nl.lorreria.kijkdoos.ui;

import u5.e_2;

public final class ComposableSwitch implements e_2 {
    public final int kind;
    public final String title;
    public final int flags;

    public ComposableSwitch(String title, int flags, int kind) {
        this.kind = kind;
        this.title = title;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        a0.k_2 composer = (a0.k_2) obj;
        // Unboxing obj2 throws NullPointerException when it is null, and ClassCastException when
        // it is not an Integer.
        int changed = (Integer) obj2;
        // Kinds 0 to 4 map to the listed calls; every other value, such as 5 or -1, falls through
        // to renderSectionTitle.
        switch (this.kind) {
            case 0:
                return BrowserPanelKt.emptyHint(this.title, this.flags, composer, changed);
            case 1:
                return CommonKt.trailerButtonRecompose(this.title, this.flags, composer, changed);
            case 2:
                return CommonKt.trailerButtonUpdate(this.title, this.flags, composer, changed);
            case 3:
                return DetailScreensKt.metaChipContent(this.title, this.flags, composer, changed);
            case 4:
                return PlayerScreenKt.epgPill(this.title, this.flags, composer, changed);
            default:
                return ScreensKt.renderSectionTitle(this.title, this.flags, composer, changed);
        }
    }
}
