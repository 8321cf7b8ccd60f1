/*
 * Holds nineteen player values and, when invoked with a show and an episode, hands all of them to
 * PlayerScreenKt.episodePanel, returning whatever that call returns. The constructor writes every
 * field once and invoke only reads them, so each call reuses the same references.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import a0.X0_2;

import nl.lorreria.kijkdoos.data.Episode;
import nl.lorreria.kijkdoos.data.ShowDetail;

import u5.e_2;

public final class PlayerArgsFunction implements e_2 {
    public final F5.b0_2[] tracks;
    public final F5.b0_2[] subtitles;
    public final f5.h_2[] streams;
    public final u_2 session;
    public final a0.a0_2 volumeState;
    public final a0.a0_2 speedState;
    public final a0.a0_2 qualityState;
    public final X0_2 playerState;
    public final a0.a0_2 seekState;
    public final a0.a0_2 bufferState;
    public final a0.Z_2 positionState;
    public final a0.a0_2 castState;
    public final a0.a0_2 controlsState;
    public final a0.a0_2 overlayState;
    public final a0.a0_2 errorState;
    public final a0.a0_2 nextState;
    public final a0.Z_2 sizeState;
    public final a0.a0_2 fullscreenState;
    public final androidx.lifecycle.q_2 lifecycleOwner;

    /**
     * The parameter order here (session, positionState, sizeState, the a0.a0_2 values,
     * playerState, lifecycleOwner, then the three arrays) differs from both the field order and
     * the order episodePanel receives them. Many neighbouring parameters share the type a0.a0_2,
     * so two swapped arguments at a call site still compile but feed the wrong state to the panel.
     */
    public PlayerArgsFunction(u_2 session, a0.Z_2 positionState, a0.Z_2 sizeState, a0.a0_2 volumeState, a0.a0_2 speedState, a0.a0_2 qualityState, 
             a0.a0_2 seekState, a0.a0_2 bufferState, a0.a0_2 castState, a0.a0_2 controlsState, a0.a0_2 overlayState, 
             a0.a0_2 errorState, a0.a0_2 nextState, a0.a0_2 fullscreenState, X0_2 playerState, 
             androidx.lifecycle.q_2 lifecycleOwner, F5.b0_2[] tracks, F5.b0_2[] subtitles, f5.h_2[] streams) {
        this.tracks = tracks;
        this.subtitles = subtitles;
        this.streams = streams;
        this.session = session;
        this.volumeState = volumeState;
        this.speedState = speedState;
        this.qualityState = qualityState;
        this.playerState = playerState;
        this.seekState = seekState;
        this.bufferState = bufferState;
        this.positionState = positionState;
        this.castState = castState;
        this.controlsState = controlsState;
        this.overlayState = overlayState;
        this.errorState = errorState;
        this.nextState = nextState;
        this.sizeState = sizeState;
        this.fullscreenState = fullscreenState;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override  // u5.e_2
    public final Object invoke(Object p0, Object p1) {
        // p0 must be a ShowDetail and p1 an Episode. Any other type throws ClassCastException
        // before episodePanel runs, while null passes both casts unchanged.
        ShowDetail showDetail = (ShowDetail) p0;
        Episode episode = (Episode) p1;
        // The held values go first in a fixed order and the show and episode go last, so any
        // change to episodePanel's parameter list must be mirrored here.
        return PlayerScreenKt.episodePanel(
                this.tracks, this.subtitles, this.streams, this.session, 
                this.volumeState, this.speedState, this.qualityState, this.playerState, 
                this.seekState, this.bufferState, this.positionState, this.castState, 
                this.controlsState, this.overlayState, this.errorState, this.nextState, 
                this.sizeState, this.fullscreenState, this.lifecycleOwner, showDetail, episode);
    }
}
