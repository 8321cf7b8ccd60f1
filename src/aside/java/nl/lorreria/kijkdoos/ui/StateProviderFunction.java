/*
 * Wraps a u5.c_2 and, on a no-argument invoke, passes it to one of four handlers chosen by kind.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;

public final class StateProviderFunction implements a_2 {
    public final int kind;
    public final u5.c_2 state;

    public StateProviderFunction(u5.c_2 callback, int kind) {
        this.kind = kind;
        // state holds the callback given to the constructor, not an a0 state.
        this.state = callback;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 are explicit; 3 and any other value run onFeedItemClick.
        switch (this.kind) {
            case 0:
                return CastPickerKt.onLocalPicked(this.state);
            case 1:
                return CommonKt.clearSearchQuery(this.state);
            case 2:
                return HomeFeedKt.onFeedActionClick(this.state);
            default:
                return HomeFeedKt.onFeedItemClick(this.state);
        }
    }
}
