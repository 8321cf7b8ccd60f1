/*
 * Implements b2.d_2 by forwarding each k callback to PlayerScreenKt.bindPlayerListeners, with its
 * two W_2 arguments and eight captured values. Those values are arrays of f5.h_2 and F5.b0_2, a
 * scope, four a0.a0_2 values and a lifecycle object. The arrays are held by reference, so writes
 * to their elements made elsewhere are visible on every later callback.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import androidx.media3.common.W_2;

public final class PlayerListenerAdapter implements b2.d_2 {
   public final f5.h_2[] holders;
   public final F5.b0_2[] refs;
   public final u_2 scope;
   public final a0.a0_2 firstState;
   public final a0.a0_2 secondState;
   public final a0.a0_2 thirdState;
   public final androidx.lifecycle.q_2 lifecycle;
   public final a0.a0_2 fourthState;

   public PlayerListenerAdapter(f5.h_2[] holders, F5.b0_2[] refs, u_2 scope, a0.a0_2 firstState, a0.a0_2 secondState, a0.a0_2 thirdState, androidx.lifecycle.q_2 lifecycle, a0.a0_2 fourthState) {
      this.holders = holders;
      this.refs = refs;
      this.scope = scope;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.lifecycle = lifecycle;
      this.fourthState = fourthState;
   }

   @Override // b2.d_2
   public final void k(W_2 first, W_2 second) {
      PlayerScreenKt.bindPlayerListeners(this.holders, this.refs, this.scope, this.firstState, this.secondState, this.thirdState, this.lifecycle, this.fourthState, first, second);
   }
}
