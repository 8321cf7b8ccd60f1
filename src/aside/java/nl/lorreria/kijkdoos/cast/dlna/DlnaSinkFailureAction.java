/*
 * Packs a DlnaPlayer and two payload values into a zero-argument a_2 action. The constructor used
 * fixes kind, and invoke casts value and detail back to that constructor's types before calling
 * the matching DlnaPlayer.Sink handler.
 */
package nl.lorreria.kijkdoos.cast.dlna;

import java.io.Serializable;

import u5.a_2;

public final class DlnaSinkFailureAction implements a_2 {
    public final int kind;
    public final Object value;
    public final Serializable detail;
    public final DlnaPlayer player;

    /**
     * Volume form with kind 0: value holds the Integer and detail the Boolean, both handed to
     * runVolume.
     */
    public DlnaSinkFailureAction(Integer num, Boolean bool, DlnaPlayer dlnaPlayer) {
        this.kind = 0;
        this.value = num;
        this.detail = bool;
        this.player = dlnaPlayer;
    }

    /**
     * Failure form with kind 1: value holds the message String and detail the DlnaException.
     */
    public DlnaSinkFailureAction(DlnaPlayer dlnaPlayer, String str, DlnaException dlnaException) {
        this.kind = 1;
        this.player = dlnaPlayer;
        this.value = str;
        this.detail = dlnaException;
    }

    @Override
    public final Object invoke() {
        DlnaPlayer dlnaPlayer;
        switch (this.kind) {
            case 0:
                dlnaPlayer = this.player;
                Integer num = (Integer) this.value;
                Boolean bool = (Boolean) this.detail;
                return DlnaPlayer.Sink.runVolume(num, bool, dlnaPlayer);
            // These casts hold because kind 1 is only ever set by the constructor that stores a
            // String and a DlnaException.
            default:
                dlnaPlayer = this.player;
                String str = (String) this.value;
                DlnaException dlnaException = (DlnaException) this.detail;
                return DlnaPlayer.Sink.runFailed(dlnaPlayer, str, dlnaException);
        }
    }
}
