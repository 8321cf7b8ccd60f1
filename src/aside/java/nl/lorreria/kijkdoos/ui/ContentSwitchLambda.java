/*
 * Holds three captured values and an int tag. On each call to b it forwards them, with the three
 * call arguments, to one of five content functions in DetailScreensKt, HomeFeedKt or ScreensKt.
 * The tag is fixed at construction: the four-argument constructor takes it from the caller, while
 * the two typed constructors fix it at 3 and 4. b casts the first two arguments and unboxes the
 * third to an int, so each branch needs the types it expects or a ClassCastException follows.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import java.util.List;

import nl.lorreria.kijkdoos.data.ContentType;
import nl.lorreria.kijkdoos.data.ShowDetail;

import u5.e_2;

public final class ContentSwitchLambda implements u5.f_2 {
   // Selects which call b dispatches to
   public final int variant;
   /**
    * first, second and third are untyped, and their meaning depends on variant; for variant 0 they
    * are the ShowDetail, the String and the List.
    */
   public final Object first;
   public final Object second;
   public final Object third;

   public ContentSwitchLambda(Object first, Object second, Object third, int variant) {
      this.variant = variant;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   /**
    * Fixes variant 3, with the stores crossed against parameter order: the ContentType goes to
    * first, the List to third and the u5.c_2 to second, matching the casts that case 3 applies.
    */
   public ContentSwitchLambda(List showDetail, u5.c_2 selectedIndex, ContentType onBack) {
      this.variant = 3;
      this.first = onBack;
      this.third = showDetail;
      this.second = selectedIndex;
   }

   /**
    * Fixes variant 4, which is the default branch; the e_2 goes to first, the ContentType to
    * second and the List to third.
    */
   public ContentSwitchLambda(List list, e_2 callback, ContentType contentType) {
      this.variant = 4;
      this.third = list;
      this.first = callback;
      this.second = contentType;
   }

   @Override // u5.f_2
   public final Object b(Object scope, Object composer, Object changed) {
      // Any variant outside 0 to 3 falls to the default branch, so 4 and any out-of-range value
      // both reach renderFavoritesItem.
      switch (this.variant) {
         case 0:
            return DetailScreensKt.showSeasonItemContent((ShowDetail) this.first, (String) this.second, (List) this.third, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         case 1:
            return HomeFeedKt.contentTypeRowItem((ContentType) this.first, (u5.c_2) this.second, (X0_2) this.third, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         case 2:
            return HomeFeedKt.contentTypeCallbacksItem((ContentType) this.first, (u5.c_2) this.second, (u5.c_2) this.third, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         case 3:
            return HomeFeedKt.contentTypeListItem((ContentType) this.first, (List) this.third, (u5.c_2) this.second, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         default:
            return ScreensKt.renderFavoritesItem((List) this.third, (e_2) this.first, (ContentType) this.second, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
      }
   }
}
