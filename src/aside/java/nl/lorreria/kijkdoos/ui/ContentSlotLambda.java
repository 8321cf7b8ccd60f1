/*
 * A two-argument callback that keeps a ContentType, a Category, two u5.c_2 callbacks and a saved
 * int, and replays them into one of two HomeFeedKt restart functions. On invoke the first argument
 * is cast to a0.k_2 and the second is unboxed to an int. These two call-time values are passed
 * after the saved ones.
 */
package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.Category;
import nl.lorreria.kijkdoos.data.ContentType;

import u5.e_2;

public final class ContentSlotLambda implements e_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final ContentType contentType;
   public final Category category;
   public final u5.c_2 firstCallback;
   public final u5.c_2 secondCallback;
   public final int changedFlags;

   public ContentSlotLambda(ContentType contentType, Category category, u5.c_2 firstCallback, u5.c_2 secondCallback, int changedFlags, int variant) {
      this.variant = variant;
      this.contentType = contentType;
      this.category = category;
      this.firstCallback = firstCallback;
      this.secondCallback = secondCallback;
      this.changedFlags = changedFlags;
   }

   @Override // u5.e_2
   public final Object invoke(Object first, Object second) {
      // Variant 0 selects categorySectionRestart; any other value selects categoryRowRestart.
      // changedFlags is passed as captured and is separate from the changed value supplied at call
      // time.
      switch (this.variant) {
         case 0: {
            a0.k_2 composer = (a0.k_2) first;
            int changed = ((Integer) second).intValue();
            return HomeFeedKt.categorySectionRestart(this.contentType, this.category, this.firstCallback, this.secondCallback, this.changedFlags, composer, changed);
         }
         default: {
            a0.k_2 composer = (a0.k_2) first;
            int changed = ((Integer) second).intValue();
            return HomeFeedKt.categoryRowRestart(this.contentType, this.category, this.firstCallback, this.secondCallback, this.changedFlags, composer, changed);
         }
      }
   }
}
