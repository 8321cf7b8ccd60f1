/*
 * A three-argument slot that holds one a0.a0_2 value and dispatches it by variant to one of four
 * content functions.
 */
package nl.lorreria.kijkdoos.ui;

import A.m0_2;

public final class ScreenSlotLambda implements u5.f_2 {
   // Selects which call b dispatches to
   public final int variant;
   public final a0.a0_2 state;

   public ScreenSlotLambda(a0.a0_2 state, int variant) {
      this.variant = variant;
      this.state = state;
   }

   @Override // u5.f_2
   public final Object b(Object first, Object second, Object third) {
      // The scope type differs per branch: C.d_2 for variant 0, r.z_2 for 1, and A.m0_2 for 2 and
      // the default. Each variant must get its matching scope, or the cast throws. In every branch
      // the second argument is cast to a0.k_2 and the third is unboxed to an int, so a null third
      // argument throws NullPointerException.
      switch (this.variant) {
         case 0: {
            C.d_2 scope = (C.d_2) first;
            a0.k_2 composer = (a0.k_2) second;
            int changed = ((Integer) third).intValue();
            return BrowserPanelKt.panelStateItem(this.state, scope, composer, changed);
         }
         case 1: {
            r.z_2 scope = (r.z_2) first;
            a0.k_2 composer = (a0.k_2) second;
            int changed = ((Integer) third).intValue();
            return PlayerScreenKt.playerStateScopedContent(this.state, scope, composer, changed);
         }
         case 2: {
            m0_2 scope = (m0_2) first;
            a0.k_2 composer = (a0.k_2) second;
            int changed = ((Integer) third).intValue();
            return ScreensKt.firstScreenStateContent(this.state, scope, composer, changed);
         }
         default: {
            m0_2 scope = (m0_2) first;
            a0.k_2 composer = (a0.k_2) second;
            int changed = ((Integer) third).intValue();
            return ScreensKt.secondScreenStateContent(this.state, scope, composer, changed);
         }
      }
   }
}
