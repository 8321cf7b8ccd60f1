/*
 * A two-argument callback that keeps a ContentType, two u5.c_2 callbacks and a saved int, and
 * re-enters one of two HomeFeedKt functions with them on invoke. The first argument is cast to
 * a0.k_2 and the second is unboxed to an int; both are passed after the saved values.
 */
package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.ContentType;

import u5.e_2;

public final class HomeFeedSlotLambda implements e_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final ContentType contentType;
   public final u5.c_2 onCategoryClick;
   public final u5.c_2 onTileClick;
   public final int changedFlags;

   public HomeFeedSlotLambda(ContentType contentType, u5.c_2 onCategoryClick, u5.c_2 onTileClick, int changedFlags, int variant) {
      this.variant = variant;
      this.contentType = contentType;
      this.onCategoryClick = onCategoryClick;
      this.onTileClick = onTileClick;
      this.changedFlags = changedFlags;
   }

   @Override // u5.e_2
   public final Object invoke(Object first, Object second) {
      // Variant 0 selects contentTypeSectionRestart; every other value selects
      // contentTypeRowRestart.
      switch (this.variant) {
         case 0: {
            a0.k_2 composer = (a0.k_2) first;
            int changed = ((Integer) second).intValue();
            return HomeFeedKt.contentTypeSectionRestart(this.contentType, this.onCategoryClick, this.onTileClick, this.changedFlags, composer, changed);
         }
         default: {
            a0.k_2 composer = (a0.k_2) first;
            int changed = ((Integer) second).intValue();
            return HomeFeedKt.contentTypeRowRestart(this.contentType, this.onCategoryClick, this.onTileClick, this.changedFlags, composer, changed);
         }
      }
   }
}
