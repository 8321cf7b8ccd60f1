/*
 * Captures eight values for one of three renders (guide content, home content or login form) and
 * replays them through b. Each constructor fixes variant at 0, 1 or 2 and spreads its arguments
 * over first to eighth in its own order. A slot therefore only has meaning together with the
 * matching case in b. b casts the first call argument to a scope type that differs per branch,
 * GuideData for variant 0 and A.d0_2 for the others, and unboxes the third argument to an int.
 */
package nl.lorreria.kijkdoos.ui;

import F5.u_2;

import a0.X0_2;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import nl.lorreria.kijkdoos.data.Tile;

import u5.a_2;
import u5.e_2;

public final class GuideScreenLambda implements u5.f_2 {
   // Selects which call b dispatches to
   public final int variant;
   public final Object first;
   public final Object second;
   public final Object third;
   public final Object fourth;
   public final Object fifth;
   public final Object sixth;
   public final Object seventh;
   public final Object eighth;

   /**
    * Variant 0 stores out of order: the first Tile goes to second, the second Tile to third and
    * guideLoader to first. Case 0 reads second, fourth, first, fifth, sixth, seventh, third,
    * eighth, which restores this parameter order for guideContent.
    */
   public GuideScreenLambda(Tile tile, LocalDate lastEpgOffset, a0.a0_2 guideLoader, a0.a0_2 playerTile, ZoneId serverZone, e_2 onEpgOffsetChange, Tile tileDuringError, u5.c_2 onChannelSelected) {
      this.variant = 0;
      this.second = tile;
      this.fourth = lastEpgOffset;
      this.first = guideLoader;
      this.fifth = playerTile;
      this.sixth = serverZone;
      this.seventh = onEpgOffsetChange;
      this.third = tileDuringError;
      this.eighth = onChannelSelected;
   }

   /**
    * Variant 1 also stores out of order. Case 1 reads second, seventh, third, fourth, eighth,
    * first, fifth, sixth, which hands renderHomeContent the arguments in this constructor's order.
    */
   public GuideScreenLambda(List selectedTopic, e_2 onPlayTrailer, e_2 onOpenIptvPlex, e_2 onShowSettings, u5.c_2 onReorderTiles, u5.c_2 onToggleFavorite, a_2 onCloseSettings, a0.Z_2 showTroubleshootWizard) {
      this.variant = 1;
      this.second = selectedTopic;
      this.seventh = onPlayTrailer;
      this.third = onOpenIptvPlex;
      this.fourth = onShowSettings;
      this.eighth = onReorderTiles;
      this.first = onToggleFavorite;
      this.fifth = onCloseSettings;
      this.sixth = showTroubleshootWizard;
   }

   /**
    * Variant 2 is the only one that stores in plain order, first through eighth, and it is also
    * the default branch in b.
    */
   public GuideScreenLambda(a0.a0_2 type, a0.a0_2 plexSession, a0.a0_2 channels, a0.a0_2 contentType, u_2 tiles, a_2 drilling, a0.a0_2 channelSlug, a0.a0_2 channelName) {
      this.variant = 2;
      this.first = type;
      this.second = plexSession;
      this.third = channels;
      this.fourth = contentType;
      this.fifth = tiles;
      this.sixth = drilling;
      this.seventh = channelSlug;
      this.eighth = channelName;
   }

   @Override // u5.f_2
   public final Object b(Object scope, Object composer, Object changed) {
      // Any variant above 1 reaches renderLoginForm, so a value outside 0 to 2 is treated like
      // variant 2.
      switch (this.variant) {
         case 0:
            return GuideScreenKt.guideContent((Tile) this.second, (LocalDate) this.fourth, (a0.a0_2) this.first, (X0_2) this.fifth, (ZoneId) this.sixth, (e_2) this.seventh, (Tile) this.third, (u5.c_2) this.eighth, (GuideData) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         case 1:
            return ScreensKt.renderHomeContent((List) this.second, (e_2) this.seventh, (e_2) this.third, (e_2) this.fourth, (u5.c_2) this.eighth, (u5.c_2) this.first, (a_2) this.fifth, (a0.Z_2) this.sixth, (A.d0_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
         default:
            return ScreensKt.renderLoginForm((a0.a0_2) this.first, (a0.a0_2) this.second, (a0.a0_2) this.third, (a0.a0_2) this.fourth, (u_2) this.fifth, (a_2) this.sixth, (a0.a0_2) this.seventh, (a0.a0_2) this.eighth, (A.d0_2) scope, (a0.k_2) composer, ((Integer) changed).intValue());
      }
   }
}
