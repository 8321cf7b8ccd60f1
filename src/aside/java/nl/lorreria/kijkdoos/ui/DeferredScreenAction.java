/*
 * A deferred zero-argument action that stores up to three values and, when invoke runs, forwards
 * them to one of four screen functions picked by variant. The general constructor takes variant
 * from the caller. The MovieDetail constructor fixes it at 1 and stores its e_2 in third and its
 * a_2 in second, which is the order case 1 reads them back.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import nl.lorreria.kijkdoos.data.MovieDetail;
import nl.lorreria.kijkdoos.data.VideoQuality;

import u5.a_2;
import u5.e_2;

public final class DeferredScreenAction implements a_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final Object first;
   public final Object second;
   public final Object third;

   public DeferredScreenAction(Object first, Object second, Object third, int variant) {
      this.variant = variant;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   public DeferredScreenAction(MovieDetail movie, e_2 onBack, a_2 onRetry) {
      this.variant = 1;
      this.first = movie;
      this.third = onBack;
      this.second = onRetry;
   }

   @Override // u5.a_2
   public final Object invoke() {
      // Variant 3 and any other value outside 0 to 2 fall to refreshLists, which casts first to
      // F5.u_2 and the other two to a0.a0_2.
      switch (this.variant) {
         case 0:
            return GuideScreenKt.onProgramClick((ProgramKind) this.first, (a_2) this.second, (a_2) this.third);
         case 1:
            return HomeFeedKt.movieDetailAction((MovieDetail) this.first, (e_2) this.third, (a_2) this.second);
         case 2:
            return HomeFeedKt.qualityAction((u5.c_2) this.first, (VideoQuality) this.second, (String) this.third);
         default:
            return ScreensKt.refreshLists((u_2) this.first, (a0.a0_2) this.second, (a0.a0_2) this.third);
      }
   }
}
