/*
 * A two-argument function built by one of two constructors. Kind 0 replays its stored values into
 * CastPickerKt.invokePickerRow, and kind 1 calls v.f_2.c directly. The first, second and source
 * fields are untyped so that each shape can store its own types there.
 */
package nl.lorreria.kijkdoos.ui;

import u5.a_2;
import u5.e_2;

import w0.u_2;

public final class CastPickerComposable implements e_2 {
    public final int kind;
    public final Object first;
    public final String title;
    public final Object second;
    public final boolean enabled;
    public final Object source;
    public final a_2 action;
    public final int flags;

    /**
     * Kind 1 puts the label in title, config in first, modifier in second and content in source.
     */
    public CastPickerComposable(String label, boolean enabled, v.c_2 config, r0.o_2 modifier, u5.f_2 content, a_2 action, int target) {
        this.kind = 1;
        this.title = label;
        this.enabled = enabled;
        this.first = config;
        this.second = modifier;
        this.source = content;
        this.action = action;
        this.flags = target;
    }

    /**
     * Kind 0 puts measurement in first, className in title, packageName in second and the u_2 in
     * source.
     */
    public CastPickerComposable(E0.f_2 measurement, String className, String packageName, boolean throwError, u_2 source, a_2 action, int target) {
        this.kind = 0;
        this.first = measurement;
        this.title = className;
        this.second = packageName;
        this.enabled = throwError;
        this.source = source;
        this.action = action;
        this.flags = target;
    }

    @Override  // u5.e_2
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                return CastPickerKt.invokePickerRow((E0.f_2) this.first, this.title, (String) this.second, this.enabled, (u_2) this.source, this.action, this.flags, (a0.k_2) p0, (Integer) p1);
            default:
                // Only this branch alters flags, setting its lowest bit before a0.q_2.H: 6 becomes
                // 7, and 7 stays 7. Kind 0 passes flags unchanged.
                v.f_2.c(this.title, this.enabled, (v.c_2) this.first, (r0.o_2) this.second, (u5.f_2) this.source, this.action, (a0.k_2) p0, a0.q_2.H(this.flags | 1));
                // This branch always returns f5.x.a; nothing from v.f_2.c is returned.
                return f5.x.a;
        }
    }
}
