/*
 * Wraps a DlnaPlayer in a zero-argument a_2 action whose kind selects which DlnaPlayer.Sink
 * handler invoke runs, with the player passed through unchanged.
 */
package nl.lorreria.kijkdoos.cast.dlna;

import u5.a_2;

public final class DlnaSinkAction implements a_2 {
    public final int kind;
    public final DlnaPlayer player;

    public DlnaSinkAction(DlnaPlayer dlnaPlayer, int i) {
        this.kind = i;
        this.player = dlnaPlayer;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DlnaPlayer.Sink.runEnded(this.player);
            case 1:
                return DlnaPlayer.Sink.runStoppedOnTv(this.player);
            // Every kind other than 0 and 1 reaches runLoading, so an unexpected value runs the
            // loading handler instead of failing.
            default:
                return DlnaPlayer.Sink.runLoading(this.player);
        }
    }
}
