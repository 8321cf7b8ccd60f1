/*
 * A one-argument function that holds an e_2 callback and a List and, given a Tile, forwards all
 * three to one of three HomeFeedKt tile actions.
 */
package nl.lorreria.kijkdoos.ui;

import java.util.List;

import nl.lorreria.kijkdoos.data.Tile;

import u5.e_2;

public final class TileListAction implements u5.c_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final e_2 callback;
   public final List items;

   public TileListAction(int variant, List list, e_2 callback) {
      this.variant = variant;
      this.callback = callback;
      this.items = list;
   }

   @Override // u5.c_2
   public final Object invoke(Object item) {
      // Variants 0 and 1 select primaryTileAction and secondaryTileAction; 2 and any other value
      // select tertiaryTileAction. The argument must be a Tile, or the cast throws.
      switch (this.variant) {
         case 0:
            e_2 callback = this.callback;
            return HomeFeedKt.primaryTileAction(callback, this.items, (Tile) item);
         case 1:
            e_2 secondCallback = this.callback;
            return HomeFeedKt.secondaryTileAction(secondCallback, this.items, (Tile) item);
         default:
            e_2 thirdCallback = this.callback;
            return HomeFeedKt.tertiaryTileAction(thirdCallback, this.items, (Tile) item);
      }
   }
}
