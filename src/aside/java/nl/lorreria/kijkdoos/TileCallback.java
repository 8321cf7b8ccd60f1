/*
 * Two-argument callback with one untyped captured value whose type, like the argument types,
 * depends on kind; it dispatches to a home, guide or connection-limit lambda.
 */
package nl.lorreria.kijkdoos;

import nl.lorreria.kijkdoos.data.Category;
import nl.lorreria.kijkdoos.data.ContentType;
import nl.lorreria.kijkdoos.data.Tile;

import o3.A_2;

public final class TileCallback implements u5.e_2 {
    public final int kind;
    public final Object captured;

    public TileCallback(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Object value = this.captured;
        // Kinds 0 and 1 cast captured to A_2 and take (ContentType, Category) or (ContentType,
        // Tile); any other kind treats captured as PendingPlay with (a0.k_2, Integer), and the
        // Integer stays boxed.
        switch (kind) {
            case 0:
                return MainActivityKt.homeDestination$lambda$18$lambda$16((A_2) value, (ContentType) first, (Category) second);
            case 1:
                return MainActivityKt.guideDestination$lambda$29$lambda$28$lambda$12((A_2) value, (ContentType) first, (Tile) second);
            default:
                return MainActivityKt.showConnectionLimitMessage$lambda$70((PendingPlay) value, (a0.k_2) first, (Integer) second);
        }
    }
}
