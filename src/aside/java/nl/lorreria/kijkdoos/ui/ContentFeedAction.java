/*
 * Holds a list and two untyped values. On invoke it casts them to the types one of four row
 * builders expects and passes them on with the received C.z_2.
 */
package nl.lorreria.kijkdoos.ui;

import java.util.List;

import nl.lorreria.kijkdoos.data.ContentType;

import u5.e_2;

public final class ContentFeedAction implements u5.c_2 {
    /**
     * This field holds the constructor's kind argument and only selects the branch in invoke.
     */
    public final int qualityOverride;
    public final List seasons;
    public final Object label;
    public final Object source;

    public ContentFeedAction(List list, Object callback, Object source, int kind) {
        this.qualityOverride = kind;
        this.seasons = list;
        this.label = callback;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch reads label and source as different types: both a0.a0_2 for 0, u5.c_2 and
        // ContentType for 1, String and u5.c_2 for 2, and e_2 and ContentType otherwise. The
        // constructor values must match the kind.
        switch (this.qualityOverride) {
            case 0:
                return BrowserPanelKt.categoryList(this.seasons, (a0.a0_2) this.label, (a0.a0_2) this.source, (C.z_2) obj);
            case 1:
                return HomeFeedKt.typeRowItems(this.seasons, (u5.c_2) this.label, (ContentType) this.source, (C.z_2) obj);
            case 2:
                return HomeFeedKt.labeledRowItems(this.seasons, (String) this.label, (u5.c_2) this.source, (C.z_2) obj);
            default:
                return ScreensKt.screenRowItems(this.seasons, (e_2) this.label, (ContentType) this.source, (C.z_2) obj);
        }
    }
}
