/*
 * Four program kinds, exposed through an entries object built once from values().
 */
package nl.lorreria.kijkdoos.ui;

import enums.a_2;

enum ProgramKind {
   PAST_PLAYABLE,
   PAST,
   NOW,
   FUTURE;

   private static final a_2 ENTRIES = e6.d_2.x(values());

   public static a_2 getEntries() {
      return ENTRIES;
   }
}
