package nl.lorreria.kijkdoos.ui;

import nl.lorreria.kijkdoos.data.Category;
import nl.lorreria.kijkdoos.data.ContentType;
import nl.lorreria.kijkdoos.data.Tile;

import u5.e_2;

/**
 * Binds an e_2 function and a ContentType into a one-argument u5.c_2 action. The argument is a
 * Category when kind is 0 and a Tile otherwise, and either one reaches a ScreensKt handler
 * together with the bound pair.
 */
public final class ScreenContentAction implements u5.c_2 {
    public final ContentType contentType;
    public final int kind;
    public final e_2 function;

    public ScreenContentAction(e_2 function, ContentType contentType, int i) {
        this.kind = i;
        this.function = function;
        this.contentType = contentType;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ScreensKt.onCategorySelected(this.function, this.contentType, (Category) obj);
            default:
                return ScreensKt.onTileSelected(this.function, this.contentType, (Tile) obj);
        }
    }
}
