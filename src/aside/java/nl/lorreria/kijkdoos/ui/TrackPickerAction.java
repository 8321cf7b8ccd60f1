/*
 * Stores a track group, a format and an index so that a track-picker choice can run later as a
 * zero-argument a_2. Kind 0 selects an audio track and any other kind selects a subtitle track.
 */
package nl.lorreria.kijkdoos.ui;

import androidx.media3.common.W_2;

import u5.a_2;

public final class TrackPickerAction implements a_2 {
    public final int index;
    public final int kind;
    public final androidx.media3.common.F0_2 format;
    public final W_2 trackGroup;

    /**
     * The argument order differs from the field order: i is the index and i2 is the kind.
     */
    public TrackPickerAction(W_2 trackGroup, androidx.media3.common.F0_2 format, int i, int i2) {
        this.kind = i2;
        this.trackGroup = trackGroup;
        this.format = format;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return TrackPickerKt.onAudioTrackSelected(this.trackGroup, this.format, this.index);
            default:
                return TrackPickerKt.onSubtitleTrackSelected(this.trackGroup, this.format, this.index);
        }
    }
}
