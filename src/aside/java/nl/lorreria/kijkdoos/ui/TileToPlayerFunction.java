/*
 * A one-argument function that, given a Tile, calls PlayerScreenKt.tileItem with nineteen captured
 * values and the tile. The captures are a scope, two F5.b0_2 arrays, an f5.h_2 array, eleven
 * a0.a0_2 values, two a0.Z_2 values, an X0_2 and a lifecycle object. None of them is changed here,
 * and the arrays are shared by reference with whoever built them. There is no variant, so every
 * call reaches the same function.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import a0.X0_2;

import nl.lorreria.kijkdoos.data.Tile;

public final class TileToPlayerFunction implements u5.c_2 {
   public final F5.b0_2[] firstRefs;
   public final u_2 scope;
   public final a0.a0_2 firstState;
   public final a0.a0_2 secondState;
   public final F5.b0_2[] secondRefs;
   public final f5.h_2[] holders;
   public final a0.a0_2 thirdState;
   public final a0.a0_2 fourthState;
   public final X0_2 valueState;
   public final a0.a0_2 fifthState;
   public final a0.a0_2 sixthState;
   public final a0.Z_2 firstNumberState;
   public final a0.a0_2 seventhState;
   public final a0.a0_2 eighthState;
   public final a0.a0_2 ninthState;
   public final a0.a0_2 tenthState;
   public final a0.Z_2 secondNumberState;
   public final a0.a0_2 eleventhState;
   public final androidx.lifecycle.q_2 lifecycle;

   /**
    * Arguments arrive in a different order from the fields and from tileItem: the scope and the
    * two a0.Z_2 values come first and the three arrays last. Keep the names aligned when adding a
    * parameter.
    */
   public TileToPlayerFunction(u_2 scope, a0.Z_2 firstNumberState, a0.Z_2 secondNumberState, a0.a0_2 firstState, a0.a0_2 secondState, a0.a0_2 thirdState, a0.a0_2 fourthState, a0.a0_2 fifthState, a0.a0_2 sixthState, a0.a0_2 seventhState, a0.a0_2 eighthState, a0.a0_2 ninthState, a0.a0_2 tenthState, a0.a0_2 eleventhState, X0_2 valueState, androidx.lifecycle.q_2 lifecycle, F5.b0_2[] firstRefs, F5.b0_2[] secondRefs, f5.h_2[] holders) {
      this.firstRefs = firstRefs;
      this.scope = scope;
      this.firstState = firstState;
      this.secondState = secondState;
      this.secondRefs = secondRefs;
      this.holders = holders;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.valueState = valueState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
      this.firstNumberState = firstNumberState;
      this.seventhState = seventhState;
      this.eighthState = eighthState;
      this.ninthState = ninthState;
      this.tenthState = tenthState;
      this.secondNumberState = secondNumberState;
      this.eleventhState = eleventhState;
      this.lifecycle = lifecycle;
   }

   @Override // u5.c_2
   public final Object invoke(Object item) {
      // tileItem receives the values in field order with the Tile last; a non-Tile argument makes
      // the cast throw before tileItem runs.
      return PlayerScreenKt.tileItem(this.firstRefs, this.scope, this.firstState, this.secondState, this.secondRefs, this.holders, this.thirdState, this.fourthState, this.valueState, this.fifthState, this.sixthState, this.firstNumberState, this.seventhState, this.eighthState, this.ninthState, this.tenthState, this.secondNumberState, this.eleventhState, this.lifecycle, (Tile) item);
   }
}
