/*
 * Dispatches a three-argument u5.f_2 call to one of twenty composable lambdas held in the screens'
 * ComposableSingletons classes, chosen by the kind fixed at construction. The type of the first
 * argument depends on the target: m0_2 for the button lambdas, C.d_2 for list items and labels,
 * and AccountInfo for the account status section. The second and third arguments are always the
 * composer and an Integer.
 */
package nl.lorreria.kijkdoos.ui;

import A.m0_2;

import nl.lorreria.kijkdoos.data.AccountInfo;

public final class ComposableSingletonFunction implements u5.f_2 {
    /**
     * Picks the branch in b: each value from 0 to 18 has its own case, and every other value
     * reaches the track picker closeButton.
     */
    public final int kind;

    public ComposableSingletonFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object b(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                // The first argument is cast inside each branch, so a mismatched type only fails
                // when that particular kind is invoked.
                return ComposableSingletons$CommonKt.retryButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 1:
                return ComposableSingletons$CommonKt.trailerButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 2:
                return ComposableSingletons$DetailScreensKt.noEpisodesLabel((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 3:
                return ComposableSingletons$DetailScreensKt.spacerItem((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 4:
                return ComposableSingletons$GuideScreenKt.liveIconButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 5:
                return ComposableSingletons$GuideScreenKt.liveBadgeButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 6:
                return ComposableSingletons$GuideScreenKt.restartButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 7:
                // Kinds 7 to 14 belong to the home feed, whose retryButton and retryButton2 are
                // separate lambdas at 14 and 11.
                return ComposableSingletons$HomeFeedKt.moreInfoButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 8:
                return ComposableSingletons$HomeFeedKt.noFourKCategoriesLabel((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 9:
                return ComposableSingletons$HomeFeedKt.spacerItem((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 10:
                return ComposableSingletons$HomeFeedKt.goldBarItem((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 11:
                return ComposableSingletons$HomeFeedKt.retryButton2((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 12:
                return ComposableSingletons$HomeFeedKt.showAllChannelsButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 13:
                return ComposableSingletons$HomeFeedKt.goldDividerItem((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 14:
                return ComposableSingletons$HomeFeedKt.retryButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 15:
                return ComposableSingletons$PlayerScreenKt.retryButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 16:
                // The only branch whose first argument is an AccountInfo rather than an m0_2 or a
                // C.d_2.
                return ComposableSingletons$ScreensKt.accountStatusSection((AccountInfo) obj, (a0.k_2) obj2, (Integer) obj3);
            case 17:
                return ComposableSingletons$ScreensKt.logoutButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
            case 18:
                return ComposableSingletons$ScreensKt.channelsSectionTitle((C.d_2) obj, (a0.k_2) obj2, (Integer) obj3);
            default:
                return ComposableSingletons$TrackPickerKt.closeButton((m0_2) obj, (a0.k_2) obj2, (Integer) obj3);
        }
    }
}
