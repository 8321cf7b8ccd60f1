package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.Tile;

import u5.a_2;
import u5.e_2;

/**
 * Captures a composable call's arguments so it can be replayed later as a two-argument e_2 that
 * receives the composer and an Integer. The constructor chosen sets kind, and invoke forwards
 * every captured field in a fixed order to either CommonKt.posterUpdate or
 * ScreensKt.recomposeChannelRow.
 */
public final class ScreenDetailAction implements e_2 {
    public final a_2 callback;
    public final boolean flag;
    /**
     * Holds an r0.o_2 in the kind 0 form and a third a_2 callback in the kind 1 form; invoke casts
     * it according to kind.
     */
    public final Object state;
    public final a_2 secondCallback;
    public final Tile tile;
    public final int sizeA;
    public final int sizeB;
    public final int kind;

    /**
     * Kind 0 form; sizeA and sizeB are passed on unchanged after the other captured values.
     */
    public ScreenDetailAction(Tile tile, a_2 callback, r0.o_2 state, boolean z, a_2 secondCallback, int i, int i2) {
        this.kind = 0;
        this.tile = tile;
        this.callback = callback;
        this.state = state;
        this.flag = z;
        this.secondCallback = secondCallback;
        this.sizeA = i;
        this.sizeB = i2;
    }

    /**
     * Kind 1 form; the third callback is kept in state because it has no field of its own.
     */
    public ScreenDetailAction(Tile tile, a_2 callback, boolean z, a_2 secondCallback, a_2 thirdCallback, int i, int i2) {
        this.kind = 1;
        this.tile = tile;
        this.callback = callback;
        this.flag = z;
        this.secondCallback = secondCallback;
        this.state = thirdCallback;
        this.sizeA = i;
        this.sizeB = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                a0.k_2 composer = (a0.k_2) obj;
                int intValue = (Integer) obj2;
                return CommonKt.posterUpdate(this.tile, this.callback, (r0.o_2) this.state, this.flag, this.secondCallback, this.sizeA, this.sizeB, composer, intValue);
            default:
                a0.k_2 composer2 = (a0.k_2) obj;
                int intValue2 = (Integer) obj2;
                return ScreensKt.recomposeChannelRow(this.tile, this.callback, this.flag, this.secondCallback, (a_2) this.state, this.sizeA, this.sizeB, composer2, intValue2);
        }
    }
}
