/*
 * Binds one a0.a0_2 to a kind. When invoked with a single value, it passes that state and the
 * value to one of twelve change handlers, so many input callbacks can share this class.
 */
package nl.lorreria.kijkdoos.ui;

public final class ScreenCallback implements u5.c_2 {
    public final a0.a0_2 state;
    public final int kind;

    public ScreenCallback(a0.a0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type depends on kind: String for 0, 4, 6, 9, 10 and the default, w0.y_2 for
        // 1 and 2, and Boolean for 3, 5, 7 and 8. A mismatched argument throws ClassCastException.
        switch (this.kind) {
            case 0:
                return BrowserPanelKt.setQuery(this.state, (String) obj);
            case 1:
                return CastPickerKt.onPickerButtonToggled(this.state, (w0.y_2) obj);
            case 2:
                return CastPickerKt.onRowSelectionChanged(this.state, (w0.y_2) obj);
            case 3:
                // booleanValue() makes a null argument throw NullPointerException here, unlike the
                // String branches where null passes the cast.
                return HomeFeedKt.onHomeToggleChanged(this.state, ((Boolean) obj).booleanValue());
            case 4:
                return HomeFeedKt.onHomeQueryChanged(this.state, (String) obj);
            case 5:
                return ScreensKt.onLoginForceHttpChanged(this.state, ((Boolean) obj).booleanValue());
            case 6:
                return ScreensKt.onSearchQueryChanged(this.state, (String) obj);
            case 7:
                return ScreensKt.onAccountForceHttpChanged(this.state, ((Boolean) obj).booleanValue());
            case 8:
                return ScreensKt.onAccountAdultChanged(this.state, ((Boolean) obj).booleanValue());
            case 9:
                return ScreensKt.updateServerField(this.state, (String) obj);
            case 10:
                return ScreensKt.onUsernameChanged(this.state, (String) obj);
            // Kind 11 and any unlisted value, such as 12, end in onPasswordChanged.
            default:
                return ScreensKt.onPasswordChanged(this.state, (String) obj);
        }
    }
}
