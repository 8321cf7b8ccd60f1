/*
 * A two-argument callback that holds one untyped value and routes it by variant. Variants 0 to 2
 * read the arguments as an a0.k_2 and a boxed int, and cast the value to Kind, X0_2 or Tile. The
 * default branch instead casts the value to u5.c_2 and the arguments to a List and a Tile for
 * applyToTileList.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import java.util.List;

import nl.lorreria.kijkdoos.data.Tile;

import u5.e_2;

public final class KindSlotLambda implements e_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final Object value;

   public KindSlotLambda(int variant, Object value) {
      this.variant = variant;
      this.value = value;
   }

   @Override // u5.e_2
   public final Object invoke(Object first, Object second) {
      switch (this.variant) {
         case 0:
            return BrowserPanelKt.kindContent((Kind) this.value, (a0.k_2) first, ((Integer) second).intValue());
         case 1:
            return PlayerScreenKt.valueStateContent((X0_2) this.value, (a0.k_2) first, ((Integer) second).intValue());
         case 2:
            return ScreensKt.tileContent((Tile) this.value, (a0.k_2) first, ((Integer) second).intValue());
         default:
            return ScreensKt.applyToTileList((u5.c_2) this.value, (List) first, (Tile) second);
      }
   }
}
