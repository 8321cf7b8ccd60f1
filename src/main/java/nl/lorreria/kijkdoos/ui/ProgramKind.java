/*
 * Four program kinds, exposed through an entries object built once from values().
 */
package nl.lorreria.kijkdoos.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ProgramKind {
   PAST_PLAYABLE,
   PAST,
   NOW,
   FUTURE;

   private static final EnumEntries<ProgramKind> ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<ProgramKind> getEntries() {
      return ENTRIES;
   }
}
