/*
 * Builds the scrollable home screen for one content type out of horizontal rows of tiles, ending
 * with a searchable list of all categories. For live TV it shows a picture-quality filter, rows of
 * recent, archive and favourite channels and, with the 4K filter on, channel rows grouped by
 * quality; other types get a hero for the newest title, favourites, newest, 4K titles and rows for
 * featured categories. Data is loaded from Repo through produceState or rememberLoad, and a failed
 * load becomes an empty row or an error item with a retry button. The UHD filter is kept both in
 * local state and in Repo.liveUhdOnly, and several derived flags (uhdNothing, uhdCategoriesEmpty)
 * decide which empty-state messages appear, so they must stay consistent with the load states.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.EpgEntry
import nl.lorreria.kijkdoos.data.MovieDetail
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.VideoQuality
import nl.lorreria.kijkdoos.data.WatchEntry
import nl.lorreria.kijkdoos.data.categoryRank
import nl.lorreria.kijkdoos.data.isAdultCategory
import nl.lorreria.kijkdoos.data.isUnwantedForNewest
import nl.lorreria.kijkdoos.data.nowAndNext
import nl.lorreria.kijkdoos.data.videoQuality
import nl.lorreria.kijkdoos.ui.ImageSizesKt.backdropLarge
import nl.lorreria.kijkdoos.ui.theme.Lux

/**
 * Order matters: keywords earlier in the list claim a matching category first, and the output
 * keeps this order.
 */
private val featuredKeywords = listOf(
    "NETFLIX", "DISNEY", "AMAZON", "PRIME", "HBO",
    "APPLE", "VIDEOLAND", "SKYSHOWTIME", "BIOSCOOP", "KIDS"
)

/**
 * Picks at most one category per keyword from the rank-0, non-adult, wanted categories, and never
 * the same category twice, capped at 8 entries.
 */
private fun featuredCategories(list: List<Category>): List<Category> {
    // Only categories that categoryRank puts in the top bucket, that are not adult and not
    // excluded from the newest feed, can be featured.
    val viable = list.filter {
        categoryRank(it.name) == 0 &&
            !isAdultCategory(it.name) &&
            !isUnwantedForNewest(it.name)
    }
    // Keyed by keyword, so each keyword adds at most one entry, and insertion order follows
    // featuredKeywords.
    val out = linkedMapOf<String, Category>()
    // A category already chosen for an earlier keyword is skipped. For keyword KIDS with "KIDS
    // TEST", "KIDS NL SERIES" and "KIDS NL", the test one sorts last and "KIDS NL" (length 7)
    // beats "KIDS NL SERIES" (length 14). If nothing matches, the keyword is skipped via continue.
    for (keyword in featuredKeywords) {
        // Testcategorieën en (buiten het KIDS-trefwoord) kindercategorieën achteraan, daarna de kortste naam.
        val best = viable
            .filter { it.name.uppercase().contains(keyword) && out.values.none { c -> c.id == it.id } }
            .sortedWith(
                compareBy(
                    { if (it.name.uppercase().contains("TEST")) 1 else 0 },
                    { if (keyword != "KIDS" && it.name.uppercase().contains("KIDS")) 1 else 0 },
                    { it.name.trim().length }
                )
            )
            .firstOrNull() ?: continue
        out[keyword] = best
        // With ten keywords this cap limits the result to the first eight keywords that found a
        // category.
        if (out.size >= 8) break
    }
    return out.values.toList()
}

/**
 * Netflix-achtige startpagina.
 */
@Composable
fun HomeFeed(
    type: ContentType,
    onOpenCategory: (Category) -> Unit,
    onOpenTile: (Tile) -> Unit,
    onPlay: (url: String, title: String) -> Unit,
    onPlayChannel: (List<Tile>, Tile) -> Unit,
    onOpenArchive: (Tile) -> Unit = {}
) {
    // Keyed on type, so the list restarts when the type changes; for non-live types it stays
    // empty, and a failed fetch also gives an empty list.
    val archiveChannels by produceState<List<Tile>>(emptyList(), type) {
        if (type == ContentType.LIVE) value = safely { Repo.archiveChannels() } ?: emptyList()
    }

    // Beeldkwaliteit-filter voor live-TV.
    var liveUhdOnly by remember { mutableStateOf(type == ContentType.LIVE && Repo.liveUhdOnly) }
    // Writes both the screen state and Repo, so the choice is picked up again as the initial value
    // the next time the live screen is built.
    fun setUhdOnly(value: Boolean) {
        liveUhdOnly = value
        Repo.liveUhdOnly = value
    }
    // 4K-zenders alleen laden als het filter aan staat.
    val uhdLoad = rememberLoad(type to liveUhdOnly) {
        // The key is the pair (type, filter), so toggling the filter reloads; with the filter off
        // this returns an empty list, which arrives as Load.Ok with no channels.
        if (type != ContentType.LIVE || !liveUhdOnly) emptyList() else Repo.uhdChannels()
    }
    // Null while loading or after an error, which makes the grouped map below empty.
    val uhdChannels = (uhdLoad.state as? Load.Ok)?.value
    // Zenders per beeldkwaliteit, hoogste kwaliteit eerst.
    val uhdByQuality = remember(uhdChannels) {
        (uhdChannels ?: emptyList())
            .groupBy { videoQuality(it.name)!! }
            .toSortedMap(compareByDescending { it })
    }
    // Attached to the "all channels" chip in the filter bar, so focus can be moved there after the
    // empty-state button switches the filter off.
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val categoriesLoad = rememberLoad(type) { Repo.categories(type) }
    // Saved across configuration changes and keyed by the type name, so each content type keeps
    // its own search text.
    var query by rememberSaveable(type.name) { mutableStateOf("") }
    // Live TV has no newest feed; the value is set explicitly and the producer returns early. A
    // failure also yields an empty list.
    val newest by produceState<List<Tile>>(emptyList(), type) {
        if (type == ContentType.LIVE) {
            value = emptyList()
            return@produceState
        }
        value = safely { Repo.newest(type) } ?: emptyList()
    }
    val listState = rememberLazyListState()
    // Keyed on whether newest is empty, so this runs once when titles arrive. The hero item is
    // then inserted at index 0, and with more than one title the newest row too, so a user still
    // at the top now sees item 1 or 2 first; the list then jumps back to 0 so the hero is visible.
    // Someone already scrolled further down is left where they are.
    LaunchedEffect(newest.isNotEmpty()) {
        if (newest.isNotEmpty() && listState.firstVisibleItemIndex <= if (newest.size > 1) 2 else 1) listState.scrollToItem(0)
    }

    // Empty while loading or on error; the when block further down shows the spinner or error for
    // those states.
    val categories = (categoriesLoad.state as? Load.Ok)?.value ?: emptyList()
    val uhdOnlyLive = type == ContentType.LIVE && liveUhdOnly
    // Deduplicates by id, hides adult categories unless Repo.showAdult, applies the search text
    // and, in live UHD mode, keeps only UHD categories. Sorting is by rank, then by negated
    // quality ordinal, so with equal rank a category with ordinal 3 (key -3) comes before one with
    // ordinal 2 (key -2), then by lowercase name.
    val filtered = remember(categories, query, Repo.showAdult, uhdOnlyLive) {
        categories.distinctBy { it.id }
            .filter { Repo.showAdult || !isAdultCategory(it.name) }
            .filter { query.isBlank() || it.name.contains(query, ignoreCase = true) }
            .filter { !uhdOnlyLive || videoQuality(it.name)?.isUhd() == true }
            .sortedWith(
                compareBy(
                    { categoryRank(it.name) },
                    { if (uhdOnlyLive) -(videoQuality(it.name)?.ordinal ?: 0) else 0 },
                    { it.name.lowercase() }
                )
            )
    }
    // Shown for non-live types when the search is blank or matches the synthetic 4K title, for
    // example a query of " 4k " trimmed to "4k" matches "4K-films" regardless of case.
    val showUhdEntry = type != ContentType.LIVE &&
        (query.isBlank() || uhdTitle(type).contains(query.trim(), ignoreCase = true))
    // Recomputed only when the category list changes; live TV never gets featured rows.
    val featured = remember(categories) {
        if (type == ContentType.LIVE) emptyList() else featuredCategories(categories).distinctBy { it.id }
    }
    // True only after a successful load that returned no channels, never while loading or after an
    // error.
    val uhdChannelsEmpty = uhdOnlyLive && (uhdLoad.state as? Load.Ok)?.value?.isEmpty() == true
    // Requires a blank query, so a search that finds nothing is not mistaken for the provider
    // having no 4K categories.
    val uhdCategoriesEmpty = uhdOnlyLive && categoriesLoad.state is Load.Ok && query.isBlank() && filtered.isEmpty()
    // Geen enkele zender en geen enkele categorie in 4K of hoger.
    val uhdNothing = uhdChannelsEmpty && uhdCategoriesEmpty
    // Both lists are read from Repo on every composition and limited to the current type.
    val favorites = Repo.favorites.filter { it.type == type }.map { it.toTile() }
    val continueList = Repo.continueWatching.filter { it.type == type }

    // Every item has a fixed string key, so sections keep their identity and scroll position when
    // others appear or disappear above them.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Lux.black),
        state = listState
    ) {
        // The hero always shows the first newest title; its "more info" action opens that same
        // tile.
        if (type != ContentType.LIVE && newest.isNotEmpty()) {
            item("hero") {
                Hero(type, newest.first(), onPlay, onDetail = { onOpenTile(newest.first()) })
            }
        }
        if (continueList.isNotEmpty()) {
            item("continue") {
                SectionHeader("Verder kijken")
                // Repo.nowPlaying is set before onPlay so playback starts with the selected entry
                // already recorded.
                ContinueRow(continueList, onOpen = { e ->
                    Repo.nowPlaying = e
                    onPlay(e.url, e.title)
                })
            }
        }
        if (type == ContentType.LIVE) {
            item("quality") {
                QualityFilterBar(liveUhdOnly, focusRequester, onToggle = { setUhdOnly(it) })
            }
            // With the UHD filter on, each channel row only keeps channels whose name parses to a
            // UHD quality.
            val recentChannels = Repo.recentChannels.toList()
                .let { if (liveUhdOnly) it.filter { c -> c.isUhdChannel() } else it }
            if (recentChannels.isNotEmpty()) {
                item("recent") {
                    SectionHeader("Recent bekeken")
                    // The prefix is put before the channel id in the item keys, so the same
                    // channel in different rows gets a different key.
                    ChannelCardRow(recentChannels, "r",
                        onClick = { ch -> onPlayChannel(recentChannels, ch) })
                }
            }
            val archive = if (liveUhdOnly) archiveChannels.filter { it.isUhdChannel() } else archiveChannels
            if (archive.isNotEmpty()) {
                item("archive") {
                    SectionHeader("Terugkijken \u00b7 tv-gids")
                    // Archive cards open the archive/guide view instead of starting playback.
                    ChannelCardRow(archive, "a", onClick = { ch -> onOpenArchive(ch) })
                }
            }
            val favChannels = if (liveUhdOnly) favorites.filter { it.isUhdChannel() } else favorites
            if (favChannels.isNotEmpty()) {
                item("fav") {
                    SectionHeader("Favoriete zenders")
                    ChannelCardRow(favChannels, "f",
                        onClick = { ch -> onPlayChannel(favChannels, ch) })
                }
            }
            // The quality rows depend on the separate 4K channel load, which has its own spinner,
            // error and retry.
            if (liveUhdOnly) {
                when (val state = uhdLoad.state) {
                    Load.Loading -> item("uhd-loading") {
                        Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(color = Lux.gold)
                        }
                    }
                    is Load.Err -> item("uhd-error") {
                        Column(
                            Modifier.fillMaxWidth().padding(24.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(state.message, color = MaterialTheme.colorScheme.error)
                            Button(onClick = uhdLoad.retry, modifier = Modifier.padding(top = 12.dp)) {
                                Text("Opnieuw proberen")
                            }
                        }
                    }
                    is Load.Ok -> if (state.value.isEmpty()) {
                        item("uhd-none") {
                            if (uhdNothing) {
                                Column(Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 24.dp)) {
                                    Text(
                                        "Nog niets in 4K of hoger",
                                        color = Lux.text,
                                        style = MaterialTheme.typography.titleMedium
                                    )
                                    Text(
                                        "Je aanbieder heeft nu geen Nederlandse zenders en geen zendercategorie\u00ebn in 4K of hoger.",
                                        Modifier.padding(top = 6.dp),
                                        color = Lux.textMuted
                                    )
                                    // Switches the filter off, then, in a coroutine, scrolls to
                                    // the top and, a frame later, focuses the "all channels" chip;
                                    // the scroll comes first because that chip sits in an item
                                    // near the top of the list.
                                    OutlinedButton(
                                        onClick = {
                                            setUhdOnly(false)
                                            scope.launch { resetListAndFocus(listState, focusRequester) }
                                        },
                                        modifier = Modifier.padding(top = 14.dp)
                                    ) {
                                        Text("Alle zenders tonen")
                                    }
                                }
                            } else {
                                Text(
                                    "Geen Nederlandse zenders in 4K of hoger gevonden",
                                    Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
                                    color = Lux.textMuted
                                )
                            }
                        }
                    }
                }
                // Rows follow the sorted map, highest quality first; each header opens a synthetic
                // category whose id Repo.uhdCategory builds for that quality.
                for ((quality, channels) in uhdByQuality) {
                    item("uhd-${quality.name}") {
                        val title = "Nederlandse ${quality.label}-zenders"
                        SectionHeader(title, onClick = {
                            onOpenCategory(Category(Repo.uhdCategory(quality), title))
                        })
                        ChannelCardRow(channels, "u${quality.name}",
                            onClick = { ch -> onPlayChannel(channels, ch) })
                    }
                }
            }
        } else {
            // Non-live types: favourites, newest, the 4K row and the lazily loaded featured rows.
            if (favorites.isNotEmpty()) {
                item("fav") {
                    SectionHeader("Mijn favorieten")
                    PosterRow(type, favorites, onOpenTile)
                }
            }
            // Needs more than one title because the first is already shown in the hero.
            if (newest.size > 1) {
                item("newest") {
                    SectionHeader("Nieuw toegevoegd")
                    PosterRow(type, newest, onOpenTile)
                }
            }
            // Always added as an item; UhdTitlesRow draws nothing when its fetch gives no titles.
            item("uhd") {
                UhdTitlesRow(type, onOpenCategory, onOpenTile)
            }
            // Lazy: alle categorie-rijen worden pas geladen als ze zichtbaar worden.
            items(featured, key = { "row-${it.id}" }) { category ->
                CategoryFeedRow(type, category, onOpenCategory, onOpenTile)
            }
        }
        // Hidden when there are neither 4K channels nor 4K categories, since the empty-state block
        // already explains that.
        if (!uhdNothing) {
            item("allheader") {
                SectionHeader(
                    if (uhdOnlyLive) "Zendercategorie\u00ebn in 4K en hoger"
                    else if (type == ContentType.LIVE) "Alle zendercategorie\u00ebn"
                    else "Alle categorie\u00ebn"
                )
                // Changing the text updates query, which recomputes filtered and showUhdEntry.
                SearchField(query, { query = it }, "Zoek categorie")
            }
        }
        when (val state = categoriesLoad.state) {
            Load.Loading -> item("loading") {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = Lux.gold)
                }
            }
            is Load.Err -> item("error") {
                Column(
                    Modifier.fillMaxWidth().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.message, color = MaterialTheme.colorScheme.error)
                    Button(onClick = categoriesLoad.retry, modifier = Modifier.padding(top = 12.dp)) {
                        Text("Opnieuw proberen")
                    }
                }
            }
            is Load.Ok -> {
                // A synthetic category with id "uhd" and the 4K title, marked with the 4K badge,
                // placed above the real categories.
                if (showUhdEntry) {
                    item("uhd-entry") {
                        val category = Category(Repo.UHD_CATEGORY, uhdTitle(type))
                        CategoryRow(category, VideoQuality.UHD_4K, onClick = { onOpenCategory(category) })
                    }
                }
                // Only when there are no 4K categories and the 4K channels have not come back empty;
                // when both are empty, the larger empty state above covers it.
                if (uhdCategoriesEmpty && !uhdNothing) {
                    item("uhd-cat-none") {
                        Text(
                            "Geen zendercategorie\u00ebn in 4K of hoger gevonden",
                            Modifier.padding(horizontal = 18.dp, vertical = 14.dp),
                            color = Lux.textMuted
                        )
                    }
                }
                // Quality badges are shown only in live UHD mode; elsewhere null is passed and no
                // badge is drawn.
                items(filtered, key = { "cat-${it.id}" }) { category ->
                    CategoryRow(
                        category,
                        if (uhdOnlyLive) videoQuality(category.name) else null,
                        onClick = { onOpenCategory(category) }
                    )
                }
            }
        }
        item("bottom") {
            // Leaves room below the last row so it is not flush against the screen edge.
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Renders one featured category as a row: null means still loading (header plus spinner), an empty
 * list means empty or failed, and then nothing is drawn at all, not even the header. Loading is
 * keyed on the category id only, and at most 30 tiles are shown.
 */
@Composable
private fun CategoryFeedRow(
    type: ContentType,
    category: Category,
    onOpenCategory: (Category) -> Unit,
    onOpenTile: (Tile) -> Unit
) {
    val items by produceState<List<Tile>?>(null, category.id) {
        value = safely { loadCategoryTiles(type, category) } ?: emptyList()
    }
    val tiles = items
    if (tiles != null && tiles.isEmpty()) return
    SectionHeader(rowTitle(category.name), onClick = { onOpenCategory(category) })
    if (tiles == null) {
        Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(28.dp), color = Lux.gold, strokeWidth = 2.dp)
        }
    } else {
        PosterRow(type, tiles.take(30), onOpenTile)
    }
}

/**
 * Same pattern as CategoryFeedRow for the 4K titles of a type: a spinner while null, nothing at
 * all when empty or failed, and a header that opens the synthetic "uhd" category.
 */
@Composable
private fun UhdTitlesRow(type: ContentType, onOpenCategory: (Category) -> Unit, onOpenTile: (Tile) -> Unit) {
    val items by produceState<List<Tile>?>(null, type) {
        value = safely { uhdTitlesItems(type) } ?: emptyList()
    }
    val tiles = items
    if (tiles != null && tiles.isEmpty()) return
    val title = uhdTitle(type)
    SectionHeader(title, onClick = { onOpenCategory(Category(Repo.UHD_CATEGORY, title)) })
    if (tiles == null) {
        Box(Modifier.fillMaxWidth().height(200.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size(28.dp), color = Lux.gold, strokeWidth = 2.dp)
        }
    } else {
        PosterRow(type, tiles, onOpenTile)
    }
}

/**
 * Turns any failure into null so callers can fall back to an empty list, but rethrows
 * CancellationException so the coroutine behind produceState still stops when its key changes or
 * it leaves composition.
 */
private suspend fun <T> safely(block: suspend () -> T?): T? =
    try { block() } catch (e: CancellationException) { throw e } catch (e: Exception) { null }

/**
 * Row title; the gold "Alles" link with an arrow is added only when onClick is given, and only
 * that link is clickable.
 */
@Composable
private fun SectionHeader(title: String, onClick: (() -> Unit)? = null) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 18.dp, top = 22.dp, end = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            title,
            Modifier.weight(1f),
            color = Lux.text,
            style = MaterialTheme.typography.titleLarge
        )
        if (onClick != null) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(onClick = onClick)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "Alles",
                    color = Lux.gold,
                    style = MaterialTheme.typography.labelLarge
                )
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Lux.gold
                )
            }
        }
    }
}

/**
 * One row of the category list. The name takes weight with fill = false, so it only uses its own
 * width and the badge sits right after it, inside a weighted row that pushes the arrow to the end.
 * A divider follows every row.
 */
@Composable
private fun CategoryRow(category: Category, quality: VideoQuality? = null, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
        Text(
            category.name.trim(),
            Modifier.weight(1f, fill = false),
            color = Lux.text,
            style = MaterialTheme.typography.bodyLarge
        )
        if (quality != null) {
            QualityBadge(quality, Modifier.padding(start = 10.dp))
        }
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = Lux.textMuted
        )
    }
    HorizontalDivider(Modifier.padding(horizontal = 18.dp), color = Lux.line)
}

/**
 * Continue-watching cards (ContinueRowItemContent) for resume entries, keyed by WatchEntry.key.
 */
@Composable
private fun ContinueRow(list: List<WatchEntry>, onOpen: (WatchEntry) -> Unit) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(list.size, key = { list[it].key }) { i ->
            ContinueRowItemContent(list, onOpen)(this, i)
        }
    }
}

/**
 * Loads the detail for the newest tile and treats it as a movie or a show by casting; when the
 * fetch fails or is still running, both are null and the tile's own fields are used.
 */
@Composable
private fun Hero(
    type: ContentType,
    tile: Tile,
    onPlay: (String, String) -> Unit,
    onDetail: () -> Unit
) {
    val detail by produceState<Any?>(null, tile.id) {
        value = safely { loadDetail(type, tile) }
    }
    val movie = detail as? MovieDetail
    val show = detail as? ShowDetail
    // Prefers a backdrop, then a poster or cover, and falls back to the tile image.
    val backdrop = movie?.backdrop ?: show?.backdrop ?: movie?.poster ?: show?.cover ?: tile.image
    val plot = movie?.plot ?: show?.plot
    val year = movie?.year ?: show?.year
    val genre = movie?.genre ?: show?.genre
    // The rating string is parsed and kept only when positive: "6.8" becomes "★ 6.8" (formatted in
    // the default locale), while "0" or unparseable text is dropped.
    val rating = (movie?.rating ?: show?.rating ?: tile.rating)
        ?.toDoubleOrNull()?.takeIf { it > 0 }?.let { "★ %.1f".format(it) }
    // Missing parts are skipped, for example "2021   ·   Drama   ·   ★ 6.8", or an empty string
    // when all three are null.
    val meta = listOfNotNull(year, genre, rating).joinToString("   ·   ")

    Box(Modifier.fillMaxWidth().height(470.dp)) {
        AsyncImage(
            model = backdropLarge(backdrop),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // Gradient over the image that darkens the top and fades into the page background at the
        // bottom, so the text below stays readable.
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color(0x8C000000),
                        0.22f to Color.Transparent,
                        0.55f to Color(0x660A0A0B),
                        0.85f to Color(0xF20A0A0B),
                        1f to Lux.black
                    )
                )
        )
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            Text(
                if (type == ContentType.MOVIES) "NIEUWE FILM" else "NIEUWE SERIE",
                color = Lux.gold,
                letterSpacing = 3.sp,
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                cleanTitle(movie?.name ?: show?.name ?: tile.name),
                Modifier.padding(top = 4.dp),
                color = Lux.text,
                style = MaterialTheme.typography.headlineMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            if (meta.isNotEmpty()) {
                Text(
                    meta,
                    Modifier.padding(top = 6.dp),
                    color = Lux.textMuted,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            if (plot != null) {
                Text(
                    plot,
                    Modifier.padding(top = 8.dp),
                    color = Lux.textMuted,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Row(
                Modifier.padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Movies play directly once the detail has loaded and are recorded in
                // Repo.nowPlaying; for series the button opens the detail. For movies it stays
                // disabled until the detail is available.
                Button(
                    onClick = {
                        if (movie != null) {
                            val url = Repo.movieUrl(movie.id, movie.ext)
                            Repo.nowPlaying = WatchEntry.forMovie(movie, url)
                            onPlay(url, cleanTitle(movie.name))
                        } else {
                            onDetail()
                        }
                    },
                    enabled = type != ContentType.MOVIES || movie != null
                ) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = null)
                    Spacer(Modifier.width(6.dp))
                    Text(if (type == ContentType.MOVIES) "Afspelen" else "Bekijken")
                }
                OutlinedButton(onClick = onDetail) {
                    Text("Meer info")
                }
            }
        }
    }
}

/**
 * Poster row for tiles; it deduplicates by id because item keys in a lazy list must be unique.
 */
@Composable
private fun PosterRow(
    type: ContentType,
    list: List<Tile>,
    onClick: (Tile) -> Unit
) {
    val unique = remember(list) { list.distinctBy { it.id } }
    LazyRow(
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(unique, key = { it.id }) { tile ->
            Poster(tile, { onClick(tile) }, Modifier.width(120.dp), Repo.isFavorite(type, tile.id), { Repo.toggleFavorite(type, tile) })
        }
    }
}

/**
 * The EPG is fetched only for tiles with an epgId and is keyed by the tile id. The current
 * programme comes from nowAndNext with the time in epoch seconds and is recomputed only when the
 * EPG list changes.
 */
@Composable
private fun ChannelCard(ch: Tile, onClick: () -> Unit) {
    val epg by produceState<List<EpgEntry>>(emptyList(), ch.id) {
        if (ch.epgId != null) value = Repo.epg(ch.id)
    }
    val now = remember(epg) { epg.nowAndNext(System.currentTimeMillis() / 1000).first }
    Column(
        Modifier
            .width(160.dp)
            .clickable(onClick = onClick)
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(RoundedCornerShape(12.dp))
                .background(Lux.card)
        ) {
            AsyncImage(
                model = ch.image?.takeIf { it.isNotBlank() },
                contentDescription = ch.name,
                modifier = Modifier.fillMaxSize().padding(16.dp),
                contentScale = ContentScale.Fit
            )
            // The quality badge is drawn from the channel name over the top-right corner of the
            // logo.
            ChannelQualityBadge(ch.name, Modifier.align(Alignment.TopEnd).padding(6.dp))
        }
        Text(
            channelName(ch.name),
            Modifier.padding(top = 6.dp),
            color = Lux.text,
            style = MaterialTheme.typography.bodySmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (now != null) {
            Text(
                now.title,
                color = Lux.textMuted,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Horizontal row of channel cards, deduplicated by id, with the prefix added to every item key.
 */
@Composable
private fun ChannelCardRow(list: List<Tile>, prefix: String, onClick: (Tile) -> Unit) {
    val unique = remember(list) { list.distinctBy { it.id } }
    LazyRow(
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        items(unique, key = { "$prefix-${it.id}" }) { ch ->
            ChannelCard(ch, onClick = { onClick(ch) })
        }
    }
}


/**
 * Series get the series title; every other type, movies included, gets the films title.
 */
fun uhdTitle(type: ContentType): String =
    if (type == ContentType.SERIES) {
        "4K-series"
    } else "4K-films"

/**
 * Two chips that act as a radio pair, both reporting through onToggle. The "all channels" chip
 * holds the focus requester so the empty-state button can focus it, and the check icon appears
 * only on the active 4K chip.
 */
@Composable
private fun QualityFilterBar(liveUhdOnly: Boolean, focusRequester: FocusRequester, onToggle: (Boolean) -> Unit) {
    val colors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = Lux.gold,
        selectedLabelColor = Lux.onGold,
        selectedLeadingIconColor = Lux.onGold
    )
    Row(
        Modifier.fillMaxWidth().padding(start = 18.dp, top = 16.dp, end = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("Beeldkwaliteit", color = Lux.textMuted, style = MaterialTheme.typography.labelLarge)
        FilterChip(
            selected = !liveUhdOnly,
            onClick = { onToggle(false) },
            label = { Text("Alle zenders") },
            modifier = Modifier.focusRequester(focusRequester),
            colors = colors
        )
        FilterChip(
            selected = liveUhdOnly,
            onClick = { onToggle(true) },
            label = { Text("4K en hoger") },
            leadingIcon = if (liveUhdOnly) {
                { Icon(Icons.Filled.Check, contentDescription = null) }
            } else null,
            colors = colors
        )
    }
}

/**
 * True when the name parses to a quality that counts as UHD; names without a quality are false.
 */
private fun Tile.isUhdChannel(): Boolean {
    val q = videoQuality(name)
    return q != null && q.isUhd()
}

/**
 * Uses the part after the first '|' (or the whole name), trims it, collapses whitespace and
 * capitalises each word: "NL | HORROR  films" becomes "Horror Films".
 */
private fun rowTitle(name: String): String =
    name.substringAfter('|', name).trim().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        .joinToString(" ") { it.replaceFirstChar { c -> c.uppercase() } }
