/*
 * A two-argument callback that holds one boolean and passes it, with the a0.k_2 and unboxed int
 * arguments, to one of four functions.
 */
package nl.lorreria.kijkdoos.ui;

import u5.e_2;

public final class BooleanSlotLambda implements e_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final boolean flag;

   public BooleanSlotLambda(int variant, boolean flag) {
      this.variant = variant;
      this.flag = flag;
   }

   @Override // u5.e_2
   public final Object invoke(Object first, Object second) {
      // Both arguments are cast before the switch, so a wrong type throws even on the default
      // branch. Variant 3 and any out-of-range value reach renderFavoriteToggle.
      int variant = this.variant;
      a0.k_2 composer = (a0.k_2) first;
      int changed = ((Integer) second).intValue();
      switch (variant) {
         case 0:
            return BrowserPanelKt.heartIcon(this.flag, composer, changed);
         case 1:
            return BrowserPanelKt.searchBoxHint(this.flag, composer, changed);
         case 2:
            return PlayerScreenKt.playerFlagContent(this.flag, composer, changed);
         default:
            return ScreensKt.renderFavoriteToggle(this.flag, composer, changed);
      }
   }
}
