/*
 * A zero-argument action over two a0.a0_2 values, passed in the same order to one of four pair
 * functions.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;

public final class PlayerActionPair implements a_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final a0.a0_2 firstState;
   public final a0.a0_2 secondState;

   public PlayerActionPair(a0.a0_2 firstState, a0.a0_2 secondState, int variant) {
      this.variant = variant;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override // u5.a_2
   public final Object invoke() {
      // Variant 0 goes to BrowserPanelKt.panelStatePairAction, and 1 and 2 go to the first and
      // second PlayerScreenKt pair actions. Variant 3 or any other value goes to
      // thirdPlayerStatePairAction.
      switch (this.variant) {
         case 0:
            a0.a0_2 state = this.firstState;
            return BrowserPanelKt.panelStatePairAction(state, this.secondState);
         case 1:
            return PlayerScreenKt.firstPlayerStatePairAction(this.firstState, this.secondState);
         case 2:
            return PlayerScreenKt.secondPlayerStatePairAction(this.firstState, this.secondState);
         default:
            return PlayerScreenKt.thirdPlayerStatePairAction(this.firstState, this.secondState);
      }
   }
}
