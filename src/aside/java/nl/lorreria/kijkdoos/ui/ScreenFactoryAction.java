/*
 * Produces initial state objects for screens as a zero-argument a_2, with kind naming the factory:
 * 0 for the season, 1 for the guide day, 2 for the feed, 3 for the player, and 4 to 9 for the
 * login, input and search states in ScreensKt.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;

public final class ScreenFactoryAction implements a_2 {
    public final int kind;

    public ScreenFactoryAction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here, so every invoke calls the factory again.
        switch (this.kind) {
            case 0:
                return DetailScreensKt.createSeasonState();
            case 1:
                return GuideScreenKt.createSelectedDayState();
            case 2:
                return HomeFeedKt.createFeedState();
            case 3:
                return PlayerScreenKt.emptyState();
            case 4:
                return ScreensKt.createLoginEmptyState();
            case 5:
                return ScreensKt.createUsernameFieldState();
            case 6:
                return ScreensKt.createInputState();
            case 7:
                return ScreensKt.createSearchQueryState();
            case 8:
                return ScreensKt.createPasswordFieldState();
            // Kind 9 and any out-of-range value create the tab state.
            default:
                return ScreensKt.createTabState();
        }
    }
}
