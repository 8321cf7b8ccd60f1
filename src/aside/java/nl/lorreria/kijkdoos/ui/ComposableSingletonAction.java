/*
 * Dispatches a two-argument e_2 call, made with a composer and an Integer, to one of thirty
 * parameterless composable lambdas held in the ComposableSingletons classes of several screens.
 * kind, fixed at construction, is the only state, so one instance always renders the same element.
 * Indices 0 to 1 cover the browser panel, 2 to 4 common icons, 5 the detail screens, 6 the guide,
 * 7 to 9 the home feed, 10 to 19 the player, 20 to 28 the login and account screens, and 29 the
 * track picker.
 */
package nl.lorreria.kijkdoos.ui;

import u5.e_2;

public final class ComposableSingletonAction implements e_2 {
    /**
     * Selects the branch in invoke: each value from 0 to 28 has its own case, and any other value,
     * negative ones included, falls through to the track picker label.
     */
    public final int kind;

    public ComposableSingletonAction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // The casts run before the switch, so an argument of the wrong type fails with
        // ClassCastException whatever the kind.
        a0.k_2 composer = (a0.k_2) obj;
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return ComposableSingletons$BrowserPanelKt.allLanguagesLabel(composer, intValue);
            case 1:
                return ComposableSingletons$BrowserPanelKt.browserIcon(composer, intValue);
            case 2:
                return ComposableSingletons$CommonKt.globeIcon(composer, intValue);
            case 3:
                return ComposableSingletons$CommonKt.clearIcon(composer, intValue);
            case 4:
                return ComposableSingletons$CommonKt.backIcon(composer, intValue);
            case 5:
                // Each screen keeps its own backIcon lambda, so kinds 4, 5, 6 and 13 are distinct
                // entries and must not be merged.
                return ComposableSingletons$DetailScreensKt.backIcon(composer, intValue);
            case 6:
                return ComposableSingletons$GuideScreenKt.backIcon(composer, intValue);
            case 7:
                return ComposableSingletons$HomeFeedKt.allChannelsLabel(composer, intValue);
            case 8:
                return ComposableSingletons$HomeFeedKt.checkIcon(composer, intValue);
            case 9:
                return ComposableSingletons$HomeFeedKt.fourKLabel(composer, intValue);
            case 10:
                // The player controls take kinds 10 to 19, and each icon or label there is a
                // separate lambda.
                return ComposableSingletons$PlayerScreenKt.volumeDownIcon(composer, intValue);
            case 11:
                return ComposableSingletons$PlayerScreenKt.backToPreviousChannelIcon(composer, intValue);
            case 12:
                return ComposableSingletons$PlayerScreenKt.volumeUpIcon(composer, intValue);
            case 13:
                return ComposableSingletons$PlayerScreenKt.backIcon(composer, intValue);
            case 14:
                return ComposableSingletons$PlayerScreenKt.subtitlesIcon(composer, intValue);
            case 15:
                return ComposableSingletons$PlayerScreenKt.streamInfoIcon(composer, intValue);
            case 16:
                return ComposableSingletons$PlayerScreenKt.nextChannelIcon(composer, intValue);
            case 17:
                return ComposableSingletons$PlayerScreenKt.menuIcon(composer, intValue);
            case 18:
                return ComposableSingletons$PlayerScreenKt.tvGuideLabel(composer, intValue);
            case 19:
                return ComposableSingletons$PlayerScreenKt.previousChannelIcon(composer, intValue);
            case 20:
                return ComposableSingletons$ScreensKt.m3uPasteLabel(composer, intValue);
            case 21:
                return ComposableSingletons$ScreensKt.accountLabel(composer, intValue);
            case 22:
                return ComposableSingletons$ScreensKt.serverLabel(composer, intValue);
            case 23:
                return ComposableSingletons$ScreensKt.exampleUrlLabel(composer, intValue);
            case 24:
                return ComposableSingletons$ScreensKt.usernameLabel(composer, intValue);
            case 25:
                return ComposableSingletons$ScreensKt.passwordLabel(composer, intValue);
            case 26:
                return ComposableSingletons$ScreensKt.favoritesIcon(composer, intValue);
            case 27:
                return ComposableSingletons$ScreensKt.favoritesLabel(composer, intValue);
            case 28:
                return ComposableSingletons$ScreensKt.accountIcon(composer, intValue);
            default:
                return ComposableSingletons$TrackPickerKt.audioSubtitlesLabel(composer, intValue);
        }
    }
}
