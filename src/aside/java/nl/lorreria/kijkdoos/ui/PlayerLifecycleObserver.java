/*
 * Implements t_2's d callback by forwarding each source and event to
 * PlayerScreenKt.bindPlayerEvents, after its three held states and the tracks array.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import androidx.lifecycle.t_2;

public final class PlayerLifecycleObserver implements t_2 {
    public final a0.a0_2 stopState;
    public final F5.b0_2[] tracks;
    public final a0.a0_2 eventState;
    public final X0_2 sessionState;

    public PlayerLifecycleObserver(F5.b0_2[] tracks, a0.a0_2 stopState, X0_2 sessionState, a0.a0_2 eventState) {
        this.sessionState = sessionState;
        this.tracks = tracks;
        this.stopState = stopState;
        this.eventState = eventState;
    }

    @Override
    public final void d(androidx.lifecycle.v_2 source, androidx.lifecycle.o_2 event) {
        // The held values come before source and event, and their order differs from the
        // constructor's.
        PlayerScreenKt.bindPlayerEvents(this.sessionState, this.tracks, this.stopState, this.eventState, source, event);
    }
}
