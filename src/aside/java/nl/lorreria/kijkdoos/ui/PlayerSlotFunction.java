/*
 * A one-argument function over two a0.a0_2 values. Variant 0 unboxes the argument as an Integer
 * for playerStateIntAction, and every other variant casts it to a0.A_2 for
 * playerStateScopedAction. A null argument fails in variant 0 at the unboxing step.
 */
package nl.lorreria.kijkdoos.ui;

public final class PlayerSlotFunction implements u5.c_2 {
   // Selects which call invoke dispatches to
   public final int variant;
   public final a0.a0_2 firstState;
   public final a0.a0_2 secondState;

   public PlayerSlotFunction(a0.a0_2 firstState, a0.a0_2 secondState, int variant) {
      this.variant = variant;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   @Override // u5.c_2
   public final Object invoke(Object value) {
      switch (this.variant) {
         case 0:
            return PlayerScreenKt.playerStateIntAction(this.firstState, this.secondState, ((Integer) value).intValue());
         default:
            return PlayerScreenKt.playerStateScopedAction(this.firstState, this.secondState, (a0.A_2) value);
      }
   }
}
