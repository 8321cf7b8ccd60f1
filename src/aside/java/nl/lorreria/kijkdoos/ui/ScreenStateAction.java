/*
 * Keeps up to four captured values as plain Objects and runs one of four deferred actions as a
 * zero-argument a_2, casting each field back according to kind. Kinds 0 to 2 forward to screen
 * helpers, and the last kind updates an s.E_2 in place with two Float targets.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import a0.X0_2;

import nl.lorreria.kijkdoos.data.MovieDetail;

import s.D_2;

import u5.a_2;
import u5.e_2;

public final class ScreenStateAction implements a_2 {
    public final Object first;
    public final Object fourth;
    public final int kind;
    public final Object second;
    public final Object third;

    public ScreenStateAction(Object obj, X0_2 x0, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = x0;
        this.third = obj2;
        this.fourth = obj3;
    }

    /**
     * Movie playback form with kind 0: str2 goes into third and callback into fourth, which
     * matches the casts in invoke.
     */
    public ScreenStateAction(MovieDetail movieDetail, String str, e_2 callback, String str2) {
        this.kind = 0;
        this.first = movieDetail;
        this.second = str;
        this.fourth = callback;
        this.third = str2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DetailScreensKt.playMovie((MovieDetail) this.first, (String) this.second, (e_2) this.fourth, (String) this.third);
            case 1:
                return HomeFeedKt.launchFeedAction((u_2) this.first, (a0.a0_2) this.second, (C.G_2) this.third, (w0.u_2) this.fourth);
            case 2:
                return PlayerScreenKt.buildPlayerContent((u5.c_2) this.first, (a0.a0_2) this.second, (a0.a0_2) this.third, (a0.a0_2) this.fourth);
            // Any kind above 2 expects first and third to be Floats, second to be an s.E_2 and
            // fourth to be a D_2.
            default:
                Float f = (Float) this.first;
                s.E_2 state = (s.E_2) this.second;
                Float f2 = (Float) this.third;
                D_2 spec = (D_2) this.fourth;
                // Only rebuild when either target value changed
                if (!f.equals(state.k) || !f2.equals(state.l)) {
                    // The targets are stored first, so a later call with the same pair is skipped;
                    // for example, 0.0f and 1.0f passed twice rebuild only once.
                    state.k = f;
                    state.l = f2;
                    state.n = new s.o0_2(spec, s.d_2.k, f, f2, null);
                    state.r.b.setValue(Boolean.TRUE);
                    // These flags are set on every rebuild, after n has been replaced, and are
                    // left alone when both values match.
                    state.o = false;
                    state.p = true;
                }
                // Returns f5.x.a whether or not anything changed.
                return f5.x.a;
        }
    }
}
