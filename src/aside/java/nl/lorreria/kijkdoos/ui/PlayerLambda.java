/*
 * A zero-argument action that holds eighteen pieces of player state. When invoked, it passes them
 * all unchanged to one of three PlayerScreenKt handlers selected by kind. The three handlers get
 * identical argument lists, so two instances with the same values differ only in which handler
 * runs. A constructor sets each field once, and invoke only reads them.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import u5.a_2;

public final class PlayerLambda implements a_2 {
    public final int kind;
    public final a0.a0_2 sessionState;
    public final a0.a0_2 playState;
    public final F5.b0_2[] tracks;
    public final F5.b0_2[] subtitles;
    public final f5.h_2[] streams;
    public final a0.a0_2 stopState;
    public final a0.a0_2 volumeState;
    /**
     * speedState, qualityState and positionState are a0.Z_2, the other single states are a0.a0_2,
     * and playerState is X0_2. Both constructors and all three calls keep these types in the same
     * slots.
     */
    public final a0.Z_2 speedState;
    public final a0.Z_2 qualityState;
    public final a0.a0_2 seekState;
    public final a0.a0_2 bufferState;
    public final a0.Z_2 positionState;
    public final a0.a0_2 castState;
    public final a0.a0_2 controlsState;
    public final a0.a0_2 overlayState;
    public final a0.a0_2 errorState;
    public final a0.a0_2 nextState;
    public final X0_2 playerState;

    /**
     * Without an explicit kind, this constructor fixes it at 2. No case matches 2, so it runs
     * onPlayerFallbackAction, the same handler as any kind other than 0 or 1.
     */
    public PlayerLambda(a0.a0_2 sessionState, a0.a0_2 playState, a0.a0_2 stopState, F5.b0_2[] tracks, F5.b0_2[] subtitles, f5.h_2[] streams, a0.a0_2 volumeState, a0.Z_2 speedState, a0.Z_2 qualityState, a0.a0_2 seekState, a0.a0_2 bufferState, a0.Z_2 positionState, a0.a0_2 castState, a0.a0_2 controlsState, a0.a0_2 overlayState, a0.a0_2 errorState, a0.a0_2 nextState, X0_2 playerState) {
        this.kind = 2;
        this.sessionState = sessionState;
        this.playState = playState;
        this.tracks = tracks;
        this.subtitles = subtitles;
        this.streams = streams;
        this.stopState = stopState;
        this.volumeState = volumeState;
        this.speedState = speedState;
        this.qualityState = qualityState;
        this.seekState = seekState;
        this.bufferState = bufferState;
        this.positionState = positionState;
        this.castState = castState;
        this.controlsState = controlsState;
        this.overlayState = overlayState;
        this.errorState = errorState;
        this.nextState = nextState;
        this.playerState = playerState;
    }

    /**
     * Takes the same parameters in the same order as the other constructor, plus a trailing kind.
     * The assignment order differs, which has no effect because each parameter goes to its own
     * field. Most parameters share the type a0.a0_2, so two swapped arguments still compile and
     * wire the wrong state.
     */
    public PlayerLambda(a0.a0_2 sessionState, a0.a0_2 playState, a0.a0_2 stopState, F5.b0_2[] tracks, F5.b0_2[] subtitles, f5.h_2[] streams, a0.a0_2 volumeState, a0.Z_2 speedState, a0.Z_2 qualityState, a0.a0_2 seekState, a0.a0_2 bufferState, a0.Z_2 positionState, a0.a0_2 castState, a0.a0_2 controlsState, a0.a0_2 overlayState, a0.a0_2 errorState, a0.a0_2 nextState, X0_2 playerState, int kind) {
        this.kind = kind;
        this.sessionState = sessionState;
        this.playState = playState;
        this.stopState = stopState;
        this.tracks = tracks;
        this.subtitles = subtitles;
        this.streams = streams;
        this.volumeState = volumeState;
        this.speedState = speedState;
        this.qualityState = qualityState;
        this.seekState = seekState;
        this.bufferState = bufferState;
        this.positionState = positionState;
        this.castState = castState;
        this.controlsState = controlsState;
        this.overlayState = overlayState;
        this.errorState = errorState;
        this.nextState = nextState;
        this.playerState = playerState;
    }

    @Override  // u5.a_2
    public final Object invoke() {
        // Kind 0 calls onPlayerPrimaryAction and kind 1 calls onPlayerSecondaryAction; kind 2, 5
        // or -3 calls onPlayerFallbackAction.
        switch (this.kind) {
            case 0:
                // The arguments follow the constructor's parameter order, so reordering any
                // handler's parameters must be copied to all three call lines.
                return PlayerScreenKt.onPlayerPrimaryAction(this.sessionState, this.playState, this.stopState, this.tracks, this.subtitles, this.streams, this.volumeState, this.speedState, this.qualityState, this.seekState, this.bufferState, this.positionState, this.castState, this.controlsState, this.overlayState, this.errorState, this.nextState, this.playerState);
            case 1:
                return PlayerScreenKt.onPlayerSecondaryAction(this.sessionState, this.playState, this.stopState, this.tracks, this.subtitles, this.streams, this.volumeState, this.speedState, this.qualityState, this.seekState, this.bufferState, this.positionState, this.castState, this.controlsState, this.overlayState, this.errorState, this.nextState, this.playerState);
            default:
                return PlayerScreenKt.onPlayerFallbackAction(this.sessionState, this.playState, this.stopState, this.tracks, this.subtitles, this.streams, this.volumeState, this.speedState, this.qualityState, this.seekState, this.bufferState, this.positionState, this.castState, this.controlsState, this.overlayState, this.errorState, this.nextState, this.playerState);
        }
    }
}
