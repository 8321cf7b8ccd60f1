/*
 * A three-argument slot that holds a List and an e_2 callback. It forwards them to one of three
 * HomeFeedKt list-item functions, along with the scope cast to C.d_2, the a0.k_2 argument and the
 * unboxed int.
 */
package nl.lorreria.kijkdoos.ui;

import java.util.List;

import u5.e_2;

public final class ListSlotLambda implements u5.f_2 {
   // Selects which call b dispatches to
   public final int variant;
   public final List items;
   public final e_2 callback;

   public ListSlotLambda(int variant, List list, e_2 callback) {
      this.variant = variant;
      this.items = list;
      this.callback = callback;
   }

   @Override // u5.f_2
   public final Object b(Object scope, Object composer, Object changed) {
      // Variants 0 and 1 choose the primary and secondary functions; 2 and any other value choose
      // tertiaryListItem.
      switch (this.variant) {
         case 0:
            return HomeFeedKt.primaryListItem(this.items, this.callback, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         case 1:
            return HomeFeedKt.secondaryListItem(this.items, this.callback, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         default:
            return HomeFeedKt.tertiaryListItem(this.items, this.callback, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
      }
   }
}
