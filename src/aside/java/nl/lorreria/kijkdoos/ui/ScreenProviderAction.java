/*
 * Defers one of six single-target screen actions as a zero-argument a_2: toggling a movie or show
 * favourite, the player error and recording helpers, logout, and turning subtitles off. source
 * holds the one value that action needs and is cast according to kind.
 */
package nl.lorreria.kijkdoos.ui;

import a0.X0_2;

import android.content.Context;

import androidx.media3.common.W_2;

import nl.lorreria.kijkdoos.data.MovieDetail;
import nl.lorreria.kijkdoos.data.ShowDetail;

import u5.a_2;

public final class ScreenProviderAction implements a_2 {
    public final int kind;
    public final Object source;

    public ScreenProviderAction(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DetailScreensKt.toggleMovieFavorite((MovieDetail) this.source);
            case 1:
                return DetailScreensKt.toggleShowFavorite((ShowDetail) this.source);
            case 2:
                return PlayerScreenKt.errorSnackbar((Context) this.source);
            case 3:
                return PlayerScreenKt.recordingIndicator((X0_2) this.source);
            case 4:
                return ScreensKt.logoutAndNotify((a_2) this.source);
            // Kind 5 and any other unlisted value treat source as a W_2.
            default:
                return TrackPickerKt.onSubtitlesDisabled((W_2) this.source);
        }
    }
}
