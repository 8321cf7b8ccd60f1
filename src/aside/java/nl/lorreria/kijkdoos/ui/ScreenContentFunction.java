/*
 * Binds one captured value into a three-argument u5.f_2 call whose last two arguments are the
 * composer and an Integer. kind decides how value and the first argument are cast and which
 * renderer runs.
 */
package nl.lorreria.kijkdoos.ui;

import A.m0_2;

import nl.lorreria.kijkdoos.data.ContentType;
import nl.lorreria.kijkdoos.data.MovieDetail;
import nl.lorreria.kijkdoos.data.TileGroup;

import u5.e_2;

public final class ScreenContentFunction implements u5.f_2 {
    public final int kind;
    public final Object value;

    public ScreenContentFunction(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // Kind 0 is the only case where the call's first argument is data, a MovieDetail,
                // and the captured value is an e_2 callback.
                return DetailScreensKt.movieDetailContent((e_2) this.value, (MovieDetail) obj, (a0.k_2) obj2, (Integer) obj3);
            case 1:
                return HomeFeedKt.contentTypeTabContent((ContentType) this.value, (m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 2:
                return ScreensKt.sectionHeaderItem((String) this.value, (C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            default:
                return ScreensKt.renderGroupHeaderItem((TileGroup) this.value, (C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
        }
    }
}
