/*
 * Draws one poster in a lazy grid: it reads the tile at the given index, builds or reuses a
 * handler that opens it as a movie or a show, checks Repo for its favourite state, and passes both
 * handlers to Poster. Handlers sit in remembered slots that are read in call order, so the two
 * lookups must not swap places.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile

class PosterItemContent(
    private val items: List<Tile>,
    private val type: ContentType,
    private val onMovie: (String) -> Unit,
    private val onShow: (String) -> Unit,
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Record whether the item scope and the index changed since the last composition.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            val t = items[index]
            composer.startReplaceGroup(-1747133544)
            // Click handlers are remembered and only recreated when their inputs change.
            val tileChanged = composer.changed(type.ordinal) or composer.changed(onMovie) or composer.changed(t) or composer.changed(onShow)
            var onTile = composer.rememberedValue()
            if (tileChanged || onTile === Composer.Empty) {
                onTile = MovieOrShowClick(type, onMovie, t, onShow)
                composer.updateRememberedValue(onTile)
            }
            // The favourite flag is read on every run rather than remembered, so a toggle shows up
            // once this item recomposes.
            val fav = Repo.isFavorite(type, t.id)
            val favChanged = composer.changed(type.ordinal) or composer.changed(t)
            var favClick = composer.rememberedValue()
            if (favChanged || favClick === Composer.Empty) {
                favClick = FavoriteToggleClick(type, t)
                composer.updateRememberedValue(favClick)
            }
            Poster(t, onTile as () -> Unit, null, fav, favClick as () -> Unit, composer, 0, 4)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
