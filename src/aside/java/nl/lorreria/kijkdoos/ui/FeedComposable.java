/*
 * Defers a browser panel call or a home feed call. Each constructor records its arguments and a
 * fixed kind, and invoke replays them with the a0.k_2 and Integer it is given. The two shapes
 * share the source, label and option fields but store different types in them.
 */
package nl.lorreria.kijkdoos.ui;

import java.util.List;

import nl.lorreria.kijkdoos.data.ContentType;

import u5.e_2;

public final class FeedComposable implements e_2 {
    public final int kind;
    public final Object source;
    public final Object label;
    public final e_2 content;
    public final u5.c_2 callback;
    public final e_2 trailing;
    public final Object option;
    public final int changed;
    public final int defaults;

    /**
     * Kind 0 stores the List in source, the String in label and the r0.o_2 in option.
     */
    public FeedComposable(List list, String label, e_2 content, u5.c_2 callback, e_2 trailing, r0.o_2 modifier, int changed, int defaults) {
        this.kind = 0;
        this.source = list;
        this.label = label;
        this.content = content;
        this.callback = callback;
        this.trailing = trailing;
        this.option = modifier;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Kind 1 stores the ContentType in source, onSelect in label and onClick in option, while
     * callback keeps its own field in both shapes.
     */
    public FeedComposable(ContentType contentType, u5.c_2 callback, u5.c_2 onSelect, e_2 content, e_2 trailing, u5.c_2 onClick, int changed, int defaults) {
        this.kind = 1;
        this.source = contentType;
        this.callback = callback;
        this.label = onSelect;
        this.content = content;
        this.trailing = trailing;
        this.option = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override  // u5.e_2
    public final Object invoke(Object p0, Object p1) {
        // Each branch casts the shared fields back to the types its constructor stored. A third
        // shape would need its own kind value and matching casts, since any kind other than 0
        // lands in the home feed branch.
        switch (this.kind) {
            case 0:
                return BrowserPanelKt.browserPanelRestart((List) this.source, (String) this.label, this.content, this.callback, this.trailing, (r0.o_2) this.option, this.changed, this.defaults, (a0.k_2) p0, (Integer) p1);
            default:
                return HomeFeedKt.homeFeedRestart((ContentType) this.source, this.callback, (u5.c_2) this.label, this.content, this.trailing, (u5.c_2) this.option, this.changed, this.defaults, (a0.k_2) p0, (Integer) p1);
        }
    }
}
