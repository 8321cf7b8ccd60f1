/*
 * Captures twenty-four values and, each time invoke runs, passes all of them plus the single
 * argument, cast to C.z_2, to HomeFeedKt.homeFeedContent. There is no variant, so every call
 * reaches the same function. The captures include lists, two LoadHolder instances, a SortedMap,
 * four booleans and many callbacks and state holders. All fields are final, so changing a captured
 * value needs a new instance. The lists and the map are held by reference, so changes made to them
 * elsewhere show up on the next invoke.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import nl.lorreria.kijkdoos.data.ContentType;

import u5.e_2;

import w0.u_2;

public final class HomeFeedContentLambda implements u5.c_2 {
   public final ContentType contentType;
   public final ArrayList firstList;
   public final ArrayList secondList;
   public final LoadHolder cold;
   public final SortedMap byId;
   public final List items;
   public final boolean firstFlag;
   public final LoadHolder favoritesInitial;
   public final boolean secondFlag;
   public final boolean thirdFlag;
   public final List extraTiles;
   public final X0_2 onHearExclude;
   public final e_2 hearExclude;
   public final u5.c_2 onHome;
   public final u_2 onPlayThisStream;
   public final a0.a0_2 versions;
   public final e_2 onPlayVersionOrStream;
   public final X0_2 drilling;
   public final u5.c_2 onPickChannel;
   public final F5.u_2 gridEnter;
   public final C.G_2 compositionLocalOf;
   public final u5.c_2 onBack;
   public final boolean fourthFlag;
   public final a0.a0_2 render;

   /**
    * Parameter order matches field order and the order homeFeedContent receives them. The only
    * addition at call time is the scope argument, which goes last.
    */
   public HomeFeedContentLambda(ContentType contentType, ArrayList firstList, ArrayList secondList, LoadHolder cold, SortedMap byId, List items, boolean firstFlag, LoadHolder favoritesInitial, boolean secondFlag, boolean thirdFlag, List extraTiles, a0.a0_2 onHearExclude, e_2 hearExclude, u5.c_2 onHome, u_2 onPlayThisStream, a0.a0_2 versions, e_2 onPlayVersionOrStream, a0.a0_2 drilling, u5.c_2 onPickChannel, F5.u_2 gridEnter, C.G_2 compositionLocalOf, u5.c_2 onBack, boolean fourthFlag, a0.a0_2 render) {
      this.contentType = contentType;
      this.firstList = firstList;
      this.secondList = secondList;
      this.cold = cold;
      this.byId = byId;
      this.items = items;
      this.firstFlag = firstFlag;
      this.favoritesInitial = favoritesInitial;
      this.secondFlag = secondFlag;
      this.thirdFlag = thirdFlag;
      this.extraTiles = extraTiles;
      this.onHearExclude = onHearExclude;
      this.hearExclude = hearExclude;
      this.onHome = onHome;
      this.onPlayThisStream = onPlayThisStream;
      this.versions = versions;
      this.onPlayVersionOrStream = onPlayVersionOrStream;
      this.drilling = drilling;
      this.onPickChannel = onPickChannel;
      this.gridEnter = gridEnter;
      this.compositionLocalOf = compositionLocalOf;
      this.onBack = onBack;
      this.fourthFlag = fourthFlag;
      this.render = render;
   }

   @Override // u5.c_2
   public final Object invoke(Object scope) {
      // The invoke argument is cast to C.z_2 before the call, so any other type throws
      // ClassCastException; the result of homeFeedContent is returned unchanged.
      return HomeFeedKt.homeFeedContent(this.contentType, this.firstList, this.secondList, this.cold, this.byId, this.items, this.firstFlag, this.favoritesInitial, this.secondFlag, this.thirdFlag, this.extraTiles, this.onHearExclude, this.hearExclude, this.onHome, this.onPlayThisStream, this.versions, this.onPlayVersionOrStream, this.drilling, this.onPickChannel, this.gridEnter, this.compositionLocalOf, this.onBack, this.fourthFlag, this.render, (C.z_2) scope);
   }
}
