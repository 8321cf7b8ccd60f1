/*
 * Maps a single input to a derived value by sending it to one of thirty static helpers chosen by
 * kind. One class serves helpers over Category, Tile, Episode, EpgEntry, WatchEntry, Favorite,
 * String, Long, Throwable and a few other input types. Each branch casts the input to the type its
 * helper takes, so a wrong input type throws ClassCastException before the helper runs.
 */
package nl.lorreria.kijkdoos.ui;

import D.m_2;

import nl.lorreria.kijkdoos.data.Category;
import nl.lorreria.kijkdoos.data.EpgEntry;
import nl.lorreria.kijkdoos.data.Episode;
import nl.lorreria.kijkdoos.data.Favorite;
import nl.lorreria.kijkdoos.data.Tile;
import nl.lorreria.kijkdoos.data.WatchEntry;

import x0.b_2;

public final class ModelMapper implements u5.c_2 {
    /**
     * Set once at construction, so an instance always applies the same mapping.
     */
    public final int kind;

    public ModelMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        // Kinds 0 to 28 are matched one by one. Kind 29 and any other value, such as -1 or 40,
        // fall to liveFavoriteKey, so adding a case for 29 would take that value away from it.
        switch (this.kind) {
            case 0:
                // A Category input can reach several helpers (kinds 0, 1, 6, 12, 13 and 15 to 18),
                // so only the kind decides which one is applied.
                return BrowserPanelKt$BrowserPanel$1$1$cats$1.categoryRankKey((Category) p0);
            case 1:
                return BrowserPanelKt$BrowserPanel$1$1$cats$1.lowercaseNameKey((Category) p0);
            case 2:
                return BrowserPanelKt$BrowserPanel$4$1.onPointerEvent((b_2) p0);
            case 3:
                // A null Long passes this cast unchanged and reaches ignoreLong as null.
                return HomeFeedKt$HomeFeed$3$1$8$1$1$1$1.ignoreLong((Long) p0);
            case 4:
                return BrowserPanelKt.tileKey((Tile) p0);
            case 5:
                return BrowserPanelKt.episodeKey((Episode) p0);
            case 6:
                return BrowserPanelKt.categoryKey((Category) p0);
            case 7:
                return BrowserPanelKt.countryRank((String) p0);
            case 8:
                return BrowserPanelKt.identityKey((String) p0);
            case 9:
                return DetailScreensKt.episodeKey((Episode) p0);
            case 10:
                return GuideScreenKt.entryKey((EpgEntry) p0);
            case 11:
                return HomeFeedKt.tileRowKey((Tile) p0);
            case 12:
                return HomeFeedKt.categoryRowKey((Category) p0);
            case 13:
                return HomeFeedKt.categoryTabKey((Category) p0);
            case 14:
                return HomeFeedKt.watchEntryKey((WatchEntry) p0);
            case 15:
                return HomeFeedKt.categoryChipKey((Category) p0);
            case 16:
                return HomeFeedKt.categoryTitleKey((Category) p0);
            case 17:
                return HomeFeedKt.categoryCardKey((Category) p0);
            case 18:
                return HomeFeedKt.categoryMenuKey((Category) p0);
            case 19:
                return HomeFeedKt.labelKey((String) p0);
            case 20:
                return HomeFeedKt.tileCardKey((Tile) p0);
            case 21:
                // Kinds 21 and 22 both take a Throwable and differ only in the helper they call.
                return PlaybackFailureKt.unwrapHttpCause((Throwable) p0);
            case 22:
                return PlaybackFailureKt.unwrapPlaybackCause((Throwable) p0);
            case 23:
                return PlayerScreenKt.tileClickHandler((Tile) p0);
            case 24:
                // The argument must be an androidx.media3.common.G_2 here, or the cast throws
                // ClassCastException.
                return PlayerScreenKt.isDlnaCompatible((androidx.media3.common.G_2) p0);
            case 25:
                return ScreensKt.ignoreFavoriteTile((Tile) p0);
            case 26:
                return ScreensKt.fullLineSpan((m_2) p0);
            case 27:
                return ScreensKt.ignoreItemTile((Tile) p0);
            case 28:
                return ScreensKt.favoriteKey((Favorite) p0);
            default:
                return ScreensKt.liveFavoriteKey((Favorite) p0);
        }
    }
}
