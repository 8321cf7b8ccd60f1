/*
 * Captures a title, an icon callback, a content lambda and flags so a detail screen body can be
 * recomposed as a two-argument e_2. Kind 0 renders the show layout and any other kind renders the
 * movie layout.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;
import u5.e_2;

public final class DetailScreenAction implements e_2 {
    public final e_2 content;
    public final int flags;
    public final a_2 icon;
    public final int kind;
    public final String title;

    /**
     * i is stored as flags and i2 as kind, so callers pass the flags before the kind.
     */
    public DetailScreenAction(String title, a_2 icon, e_2 content, int i, int i2) {
        this.kind = i2;
        this.title = title;
        this.icon = icon;
        this.content = content;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return DetailScreensKt.showDetailScreenContent(this.title, this.icon, this.content, this.flags, (a0.k_2) obj, (Integer) obj2);
            default:
                return DetailScreensKt.movieDetailScreenContent(this.title, this.icon, this.content, this.flags, (a0.k_2) obj, (Integer) obj2);
        }
    }
}
