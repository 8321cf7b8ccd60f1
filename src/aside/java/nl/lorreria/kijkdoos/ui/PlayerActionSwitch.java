/*
 * A zero-argument action that holds one a0.a0_2 value and passes it to one of nine functions
 * chosen by variant. Variants 0 and 1 go to BrowserPanelKt; 2 to 8 and the default go to
 * PlayerScreenKt.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;

public final class PlayerActionSwitch implements a_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final a0.a0_2 state;

   public PlayerActionSwitch(a0.a0_2 state, int variant) {
      this.variant = variant;
      this.state = state;
   }

   @Override // u5.a_2
   public final Object invoke() {
      // Every value from 9 upward, and any negative value, reaches eighthPlayerStateAction. A new
      // action therefore needs its own case placed before the default.
      switch (this.variant) {
         case 0:
            a0.a0_2 state = this.state;
            return BrowserPanelKt.firstPanelStateAction(state);
         case 1:
            return BrowserPanelKt.secondPanelStateAction(this.state);
         case 2:
            return PlayerScreenKt.firstPlayerStateAction(this.state);
         case 3:
            return PlayerScreenKt.secondPlayerStateAction(this.state);
         case 4:
            return PlayerScreenKt.thirdPlayerStateAction(this.state);
         case 5:
            return PlayerScreenKt.fourthPlayerStateAction(this.state);
         case 6:
            return PlayerScreenKt.fifthPlayerStateAction(this.state);
         case 7:
            return PlayerScreenKt.sixthPlayerStateAction(this.state);
         case 8:
            return PlayerScreenKt.seventhPlayerStateAction(this.state);
         default:
            return PlayerScreenKt.eighthPlayerStateAction(this.state);
      }
   }
}
