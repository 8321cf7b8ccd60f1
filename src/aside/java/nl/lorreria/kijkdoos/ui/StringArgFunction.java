/*
 * A one-argument function that pairs a fixed String with its argument. Variant 0 treats the
 * argument as a Category for applyToCategory, and any other variant treats it as a Tile for
 * applyToTile.
 */
package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.Category;
import nl.lorreria.kijkdoos.data.Tile;

public final class StringArgFunction implements u5.c_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final String value;

   public StringArgFunction(String value, int variant) {
      this.variant = variant;
      this.value = value;
   }

   @Override // u5.c_2
   public final Object invoke(Object item) {
      switch (this.variant) {
         case 0:
            return HomeFeedKt.applyToCategory(this.value, (Category) item);
         default:
            return HomeFeedKt.applyToTile(this.value, (Tile) item);
      }
   }
}
