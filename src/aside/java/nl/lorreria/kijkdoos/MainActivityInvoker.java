/*
 * Two-argument callback that forwards to one of three static MainActivity methods chosen by kind,
 * passing the captured activity plus both arguments.
 */
package nl.lorreria.kijkdoos;

public final class MainActivityInvoker implements u5.e_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityInvoker(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    /**
     * first is cast to a0.k_2 and second is unboxed as int, so a null or non-Integer second fails
     * here; kind 0 picks appContent, 1 scaffoldContent, any other value themeContent.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        a0.k_2 composer = (a0.k_2) first;
        int changed = ((Integer) second).intValue();
        switch (kind) {
            case 0:
                return MainActivity.appContent$lambda$17(mainActivity, composer, changed);
            case 1:
                return MainActivity.scaffoldContent$lambda$18(mainActivity, composer, changed);
            default:
                return MainActivity.themeContent$lambda$19(mainActivity, composer, changed);
        }
    }
}
