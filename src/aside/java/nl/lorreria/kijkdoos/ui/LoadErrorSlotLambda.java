/*
 * A three-argument slot that renders a stored Load error and its LoadHolder through one of two
 * HomeFeedKt item functions.
 */
package nl.lorreria.kijkdoos.ui;

public final class LoadErrorSlotLambda implements u5.f_2 {
   // Selects which call b dispatches to
   public final int variant;
   public final Load error;
   public final LoadHolder holder;

   /**
    * Only Load.Err is accepted here, though the field has the wider type Load. Variant 0 picks
    * primaryLoadErrorItem and any other value picks secondaryLoadErrorItem.
    */
   public LoadErrorSlotLambda(Load.Err err, LoadHolder loadHolder, int variant) {
      this.variant = variant;
      this.error = err;
      this.holder = loadHolder;
   }

   @Override // u5.f_2
   public final Object b(Object scope, Object composer, Object changed) {
      switch (this.variant) {
         case 0:
            return HomeFeedKt.primaryLoadErrorItem(this.error, this.holder, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         default:
            return HomeFeedKt.secondaryLoadErrorItem(this.error, this.holder, (C.d_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
      }
   }
}
