/*
 * A deferred action that holds a callback and a Category and passes both, on invoke, to one of two
 * HomeFeedKt functions. Variant 0 selects categoryPrimaryAction; every other value, including
 * negative ones, selects categorySecondaryAction.
 */
package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.Category;

import u5.a_2;

public final class CategoryFeedAction implements a_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final u5.c_2 callback;
   public final Category category;

   public CategoryFeedAction(u5.c_2 callback, Category category, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.category = category;
   }

   @Override // u5.a_2
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            return HomeFeedKt.categoryPrimaryAction(this.callback, this.category);
         default:
            return HomeFeedKt.categorySecondaryAction(this.callback, this.category);
      }
   }
}
