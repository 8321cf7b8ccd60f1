/*
 * A two-argument callback that holds a boolean, an a_2 action and a saved int. It passes them,
 * with the call-time a0.k_2 and unboxed int, to one of three functions.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;
import u5.e_2;

public final class ModifierSlotLambda implements e_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final boolean flag;
   public final a_2 action;
   public final int changedFlags;

   public ModifierSlotLambda(boolean flag, a_2 action, int changedFlags, int variant) {
      this.variant = variant;
      this.flag = flag;
      this.action = action;
      this.changedFlags = changedFlags;
   }

   @Override // u5.e_2
   public final Object invoke(Object first, Object second) {
      int variant = this.variant;
      a0.k_2 composer = (a0.k_2) first;
      int changed = ((Integer) second).intValue();
      // Variant 0 goes to BrowserPanelKt.favoriteToggle, 1 to CommonKt.favoriteButtonUpdate, and 2
      // or any other value to PlayerScreenKt.showLivePill. All three receive the same five
      // arguments in the same order.
      switch (variant) {
         case 0:
            return BrowserPanelKt.favoriteToggle(this.flag, this.action, this.changedFlags, composer, changed);
         case 1:
            int flags = this.changedFlags;
            return CommonKt.favoriteButtonUpdate(this.flag, this.action, flags, composer, changed);
         default:
            return PlayerScreenKt.showLivePill(this.flag, this.action, this.changedFlags, composer, changed);
      }
   }
}
