/*
 * Renders a 420 dp side panel where the user switches between the Kind tabs, picks a source for
 * that kind, filters by search text and opens a title, reporting every pick through the onPick
 * callbacks instead of acting on it here. BrowserPanel keeps all browsing state in remembered
 * Compose state and loads remote lists from Repo inside LaunchedEffect blocks keyed on kind,
 * source and a reload counter. It caches those lists per content type, so switching back does not
 * fetch them again. An opened series replaces the list with season chips and episodes.
 * CompactChannelRow and CompactTitleRow draw single rows and share HeartButton for favorites.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.EpgEntry
import nl.lorreria.kijkdoos.data.Episode
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.ShowDetail
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.data.categoryLanguage
import nl.lorreria.kijkdoos.data.nowAndNext
import nl.lorreria.kijkdoos.ui.ImageSizesKt.posterTiny

/**
 * Side panel for browsing live channels, films and series: a source per kind
 * (origin list, recent, favorites, all Dutch channels, newest, categories),
 * a search field, and for series the seasons with their episodes.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BrowserPanel(
    originList: List<Tile>,
    activeId: String?,
    onPickLive: (Tile, List<Tile>) -> Unit,
    onPickMovie: (Tile) -> Unit,
    onPickEpisode: (ShowDetail, Episode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Scope bound to the panel's composition; the series-open job launched from it is cancelled
    // when the panel leaves composition.
    val scope = rememberCoroutineScope()
    // Active tab; changing it through the tab chips also clears the search, category, detail,
    // error and language filter.
    var kind by remember { mutableStateOf(Kind.LIVE) }
    // Chosen source per kind; without a choice live starts on the origin list
    // (or the categories) and films/series on the newest titles.
    val sourceByKind = remember { mutableStateMapOf<Kind, String>() }
    // Example: LIVE with an empty originList and no stored choice yields "cats", and FILMS with
    // nothing stored yields "new". The default is recomputed on every composition, so it follows
    // originList until the user taps a source.
    val source = sourceByKind[kind]
        ?: if (kind == Kind.LIVE) {
            if (originList.isNotEmpty()) "origin" else "cats"
        } else {
            "new"
        }
    // Search text; it filters category names on the category list and tiles elsewhere, and is
    // cleared on every kind, source or category change.
    var query by remember { mutableStateOf("") }
    // Language code filter for the category list, null meaning all; only a kind change resets it,
    // while source changes keep it.
    var language by remember { mutableStateOf<String?>(null) }
    // A non-null category switches the "cats" source from the category list to that category's
    // tiles.
    var category by remember { mutableStateOf<Category?>(null) }
    // Null while the opened category loads; filled by the effect keyed on category and kind.
    var categoryItems by remember { mutableStateOf<List<Tile>?>(null) }
    // While non-null, the panel shows only this series' seasons and episodes below the tabs.
    var detail by remember { mutableStateOf<ShowDetail?>(null) }
    // Season key last chosen; it may not exist in the current detail, in which case the first
    // season is shown.
    var season by remember { mutableStateOf(0) }
    // True while a series detail is being fetched, which puts the spinner in place of the tile
    // list.
    var opening by remember { mutableStateOf(false) }
    // Message of the last failed load, drawn above the search field; only resetBrowse clears it.
    var loadError by remember { mutableStateOf<String?>(null) }
    // Bumped when the current source chip is tapped again, so the load effect reruns although kind
    // and source are unchanged.
    var reload by remember { mutableIntStateOf(0) }
    // Last series-open job; a new tap cancels it, so only the latest tap can assign detail.
    var openJob by remember { mutableStateOf<Job?>(null) }
    // A present entry means that type's categories loaded, so the effect never fetches them again.
    val categories = remember { mutableStateMapOf<ContentType, List<Category>>() }
    val newest = remember { mutableStateMapOf<ContentType, List<Tile>>() }
    // All Dutch channels, shared across views; stays null until a load succeeds.
    var allDutch by remember { mutableStateOf<List<Tile>?>(null) }

    // Clears what belongs to one view; language and season are left alone, so the kind change
    // resets language itself.
    fun resetBrowse() {
        query = ""
        category = null
        categoryItems = null
        detail = null
        loadError = null
    }

    // Each branch fetches only while its cache is empty, so a retry after success does nothing and
    // a failed load leaves the cache null for the next run. A change of any key cancels a fetch
    // still running.
    LaunchedEffect(kind, source, reload) {
        val type = kind.type
        if (kind == Kind.LIVE && source == "allnl" && allDutch == null) {
            // safely returns null on any failure, so null here means the fetch failed, not that
            // the list is empty.
            val loaded = safely { Repo.allDutchChannels() }
            if (loaded != null) {
                allDutch = loaded
            } else {
                loadError = "Zenders laden mislukt; tik nog eens op Alle NL"
            }
        }
        // Keyed by content type, so live, film and series categories each load once.
        if (source == "cats" && categories[type] == null) {
            val cats = safely { loadCategories(type) }
            if (cats != null) {
                categories[type] = cats
            } else {
                loadError = "Categorieën laden mislukt; tik nog eens op Categorieën"
            }
        }
        // The kind check keeps the live type out of the newest-titles fetch; live never offers
        // "new" as a source or as its default.
        if (source == "new" && kind != Kind.LIVE && newest[type] == null) {
            val titles = safely { Repo.newest(type) }
            if (titles != null) {
                newest[type] = titles
            } else {
                loadError = "Nieuwe titels laden mislukt; tik nog eens op Nieuw"
            }
        }
    }

    // Clearing to null first shows the spinner; a failure gives an empty list, so the view shows
    // "Niets gevonden" instead of spinning forever.
    LaunchedEffect(category, kind) {
        val opened = category
        categoryItems = null
        if (opened != null) {
            categoryItems = safely { loadCategoryTiles(kind.type, opened) } ?: emptyList()
        }
    }

    // The content type for the current kind, used to pick the per-type caches and the favorites
    // below.
    val type = kind.type
    val showingCategoryList = source == "cats" && category == null
    // Null means still loading and shows the spinner; "cats" falls to the else branch and uses the
    // opened category's tiles. Recent and favorites are rebuilt on each composition.
    val tiles: List<Tile>? = when (source) {
        "origin" -> originList
        "recent" -> Repo.recentChannels.toList()
        "fav" -> Repo.favorites.filter { it.type == type }.map { it.toTile() }
        "new" -> newest[type]
        "allnl" -> allDutch
        else -> categoryItems
    }
    // Case-insensitive substring filter: query "npo" keeps "NPO 1" and "NPO 2 HD". A blank query
    // returns the list as is, and a null list stays null so loading still shows.
    val shown = remember(tiles, query) {
        tiles?.let { all ->
            if (query.isBlank()) all else all.filter { it.name.contains(query, ignoreCase = true) }
        }
    }
    // Distinct languages of the loaded categories, ranked NL, BE, EN, ALL, then the rest
    // alphabetically; codes DE, EN and NL sort to NL, EN, DE.
    val languages = remember(categories[type]) {
        (categories[type] ?: emptyList())
            .map { languageOf(it.name) }
            .distinct()
            .sortedWith(
                compareBy(
                    {
                        when (it) {
                            "NL" -> 0
                            "BE" -> 1
                            "EN" -> 2
                            "ALL" -> 3
                            else -> 4
                        }
                    },
                    { it },
                ),
            )
    }
    // Null while the type's categories load; otherwise the categories matching both the language
    // chip and the search text.
    val shownCategories = remember(categories[type], language, query) {
        categories[type]?.filter { c ->
            (language == null || languageOf(c.name) == language) &&
                (query.isBlank() || c.name.contains(query, ignoreCase = true))
        }
    }
    // Only whether tiles exist is a key, so the start index is taken once when a list first
    // arrives, not each time its contents change.
    val hasTiles = tiles != null
    // indexOfFirst gives -1 when the active tile is absent, which the clamp turns into 0.
    val startIndex = remember(kind, source, category, hasTiles) {
        (tiles ?: emptyList()).indexOfFirst { it.id == activeId }.coerceAtLeast(0)
    }
    // A fresh list state per view, starting just above the active tile.
    val listState = key(kind, source, category, hasTiles) {
        // An active tile at index 10 starts the list at 8, leaving two rows above it; indexes 0
        // and 1 both start at 0.
        rememberLazyListState((startIndex - 2).coerceAtLeast(0))
    }
    // Jump back to the top whenever the search text changes.
    val lastQuery = remember { arrayOf(query) }
    // lastQuery is a plain array rather than state, so writing to it never recomposes; it holds
    // the query the list last scrolled for.
    LaunchedEffect(query) {
        // Skips the first run, whose query matches the stored one, so the initial position near
        // the active tile is kept.
        if (query != lastQuery[0]) {
            lastQuery[0] = query
            listState.scrollToItem(0)
        }
    }
    // While the on-screen keyboard is up, the tab, source and language chip rows are hidden to
    // leave room for results.
    val keyboardOpen = WindowInsets.isImeVisible

    Column(
        modifier
            .fillMaxHeight()
            .width(420.dp)
            // Keep taps on the panel from reaching what lies beneath it.
            .pointerInput(Unit) { detectTapGestures { } }
            .background(Color(0xF20C0C0E))
            .windowInsetsPadding(WindowInsets.safeDrawing),
    ) {
        if (!keyboardOpen) {
            Row(
                Modifier.padding(start = 12.dp, top = 8.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Tapping the active tab does nothing; switching keeps the new kind's stored
                // source in sourceByKind.
                Kind.entries.forEach { k ->
                    FilterChip(
                        selected = kind == k,
                        onClick = {
                            if (kind != k) {
                                kind = k
                                resetBrowse()
                                language = null
                            }
                        },
                        label = { Text(k.label) },
                    )
                }
            }
        }

        // An opened series replaces everything below the tabs; return@Column ends the column
        // there, so sources, search and the tile list are not drawn.
        detail?.let { openedSeries ->
            BackHeader(cleanTitle(openedSeries.name)) { detail = null }
            val seasons = openedSeries.seasons.keys.toList()
            // Example: with keys 1 and 2 and season 3 chosen earlier, season 1 is shown.
            val current = if (seasons.contains(season)) season else seasons.firstOrNull() ?: 0
            if (seasons.isEmpty()) {
                EmptyHint("Geen afleveringen beschikbaar")
                return@Column
            }
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(seasons) { s ->
                    FilterChip(
                        selected = s == current,
                        onClick = { season = s },
                        label = { Text("Seizoen $s") },
                    )
                }
            }
            // Keying on the season gives each season a fresh LazyColumn, so switching seasons
            // starts at the top instead of keeping the old scroll.
            key(current) {
                LazyColumn {
                    val episodes = openedSeries.seasons[current] ?: emptyList()
                    // Episode ids are item keys and must therefore be unique within a season.
                    items(episodes, key = { it.id }) { episode ->
                        Text(
                            cleanTitle(episode.title),
                            Modifier
                                .fillMaxWidth()
                                .clickable { onPickEpisode(openedSeries, episode) }
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            color = Color.White,
                        )
                    }
                }
            }
            return@Column
        }

        // Pairs of id and label; the ids are the strings that the source default, the load effect
        // and the tile lookup match on. "Deze lijst" appears only when an origin list was passed
        // in.
        val sources = if (kind == Kind.LIVE) {
            listOfNotNull(
                if (originList.isNotEmpty()) "origin" to "Deze lijst" else null,
                "recent" to "Recent",
                "fav" to "Favorieten",
                "allnl" to "Alle NL",
                "cats" to "Categorieën",
            )
        } else {
            listOf("new" to "Nieuw", "fav" to "Favorieten", "cats" to "Categorieën")
        }
        if (!keyboardOpen) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // resetBrowse runs on every tap, including a retry, so the error text and search
                // clear before the reload starts.
                items(sources) { (id, label) ->
                    FilterChip(
                        selected = source == id,
                        onClick = {
                            resetBrowse()
                            // Tapping the current source again retries a failed load.
                            if (id == source) reload++ else sourceByKind[kind] = id
                        },
                        label = { Text(label) },
                    )
                }
            }
        }

        // Going back clears the category and the search but keeps the language filter.
        if (source == "cats" && category != null) {
            BackHeader(category!!.name.trim()) {
                category = null
                query = ""
            }
        }

        // Language chips appear only on the category list and only once at least one category has
        // loaded.
        if (showingCategoryList && languages.isNotEmpty() && !keyboardOpen) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    FilterChip(
                        selected = language == null,
                        onClick = { language = null },
                        label = { Text("Alle") },
                    )
                }
                items(languages) { lang ->
                    FilterChip(
                        selected = language == lang,
                        onClick = { language = lang },
                        label = { Text(lang) },
                    )
                }
            }
        }

        loadError?.let {
            Text(it, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = Color(0xFFFF8A80))
        }

        // One field serves both lists; the placeholder tells whether it searches categories or
        // tiles.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
            placeholder = { Text(if (showingCategoryList) "Zoek categorie" else "Zoek titel of zender") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            singleLine = true,
        )

        if (showingCategoryList) {
            when {
                shownCategories == null -> LoadingBox()
                shownCategories.isEmpty() -> EmptyHint("Geen categorieën gevonden")
                else -> LazyColumn {
                    items(shownCategories, key = { it.id }) { c ->
                        Text(
                            c.name.trim(),
                            Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Clearing the search on open stops a category-name query from
                                    // then filtering the category's tiles.
                                    category = c
                                    query = ""
                                }
                                .padding(horizontal = 12.dp, vertical = 10.dp),
                            color = Color.White,
                        )
                    }
                }
            }
        } else {
            when {
                // opening is checked first, so the spinner covers the list while a series detail
                // loads.
                opening || shown == null -> LoadingBox()
                shown.isEmpty() -> EmptyHint(
                    when {
                        // These hints apply only when the source itself is empty; an empty result
                        // caused by the search shows "Niets gevonden".
                        source == "recent" && tiles.isNullOrEmpty() -> "Nog niets bekeken"
                        source == "fav" && tiles.isNullOrEmpty() -> "Nog geen favorieten"
                        else -> "Niets gevonden"
                    },
                )
                else -> LazyColumn(state = listState) {
                    items(shown, key = { it.id }) { tile ->
                        val isFavorite = Repo.isFavorite(type, tile.id)
                        when (kind) {
                            // A live pick passes the whole source list with the tile, not the
                            // search-filtered one.
                            Kind.LIVE -> CompactChannelRow(
                                ch = tile,
                                isCurrent = tile.id == activeId,
                                isFavorite = isFavorite,
                                onClick = { onPickLive(tile, tiles.orEmpty()) },
                                onToggleFavorite = { Repo.toggleFavorite(type, tile) },
                            )
                            Kind.FILMS -> CompactTitleRow(
                                tile = tile,
                                isFavorite = isFavorite,
                                onClick = { onPickMovie(tile) },
                                onToggleFavorite = { Repo.toggleFavorite(type, tile) },
                            )
                            // Series taps fetch the detail here instead of calling back; the
                            // detail view then reports episode picks through onPickEpisode.
                            Kind.SERIES -> CompactTitleRow(
                                tile = tile,
                                isFavorite = isFavorite,
                                onClick = {
                                    openJob?.cancel()
                                    openJob = scope.launch {
                                        opening = true
                                        val opened = safely { Repo.showDetail(tile.id) }
                                        // Reset before the result is checked, so success and
                                        // failure both remove the spinner. A cancelled job never
                                        // gets here because cancellation is rethrown, and the job
                                        // replacing it sets and clears the flag itself.
                                        opening = false
                                        if (opened != null) {
                                            // Starts at the new series' first season key, so a
                                            // season number from an earlier series is not carried
                                            // over.
                                            season = opened.seasons.keys.firstOrNull() ?: 0
                                            detail = opened
                                        } else {
                                            loadError = "Serie laden mislukt"
                                        }
                                    }
                                },
                                onToggleFavorite = { Repo.toggleFavorite(type, tile) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Grey for secondary text, empty hints and the unselected heart.
 */
private val Muted = Color(0xFF9AA0A6)

/** Runs [block], turning any failure other than cancellation into null. */
private suspend fun <T> safely(block: suspend () -> T): T? =
    try {
        // Cancellation is rethrown so cancelled effects and jobs stop instead of carrying on with
        // null; any other Exception becomes null, while Errors still propagate.
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

/** Language code of a category, derived from its name. */
fun languageOf(categoryName: String): String = categoryLanguage(categoryName)

/**
 * Centered spinner shown wherever a list is still null or a series is opening.
 */
@Composable
private fun LoadingBox() =
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }

/**
 * Muted one-line message for empty sources, empty results and series without seasons.
 */
@Composable
private fun EmptyHint(text: String) =
    Text(text, modifier = Modifier.padding(16.dp), color = Muted)

/**
 * The whole row is the back target; the title stays on one line and ends in an ellipsis when too
 * long.
 */
@Composable
private fun BackHeader(title: String, onBack: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onBack).padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Default.ArrowBack, contentDescription = "Terug", modifier = Modifier.size(20.dp), tint = Color.White)
        Spacer(Modifier.width(8.dp))
        Text(
            title,
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * Filled red heart when favorite, outlined grey otherwise; the content description names the
 * action a tap performs.
 */
@Composable
private fun HeartButton(isFavorite: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.size(40.dp)) {
        Icon(
            imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = if (isFavorite) "Uit favorieten halen" else "Aan favorieten toevoegen",
            modifier = Modifier.size(20.dp),
            tint = if (isFavorite) Color(0xFFE5484D) else Muted,
        )
    }
}

/**
 * One live channel row: logo, name with quality badge, the programme on air
 * now, and a favorite heart on the right.
 */
@Composable
fun CompactChannelRow(
    ch: Tile,
    isCurrent: Boolean,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    // Runs once per channel id and fetches by ch.id, but only when the channel has an epgId;
    // otherwise the list stays empty and no programme line appears.
    val epg by produceState(emptyList<EpgEntry>(), ch.id) {
        if (ch.epgId != null) value = Repo.epg(ch.id)
    }
    // Epoch seconds from the clock; the pair's first element is drawn as the programme now on air.
    // It is recomputed only when epg changes, not as time passes.
    val now = remember(epg) { epg.nowAndNext(System.currentTimeMillis() / 1000).first }
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isCurrent) Color(0x33D4AF6A) else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(start = 12.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Blank image strings become null, so AsyncImage gets no model instead of an empty one.
        AsyncImage(
            model = ch.image?.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight with fill false lets the name shrink and ellipsize while the badge stays
                // right after it.
                Text(
                    withoutQuality(ch.name),
                    modifier = Modifier.weight(1f, fill = false),
                    color = Color.White,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The badge gets the full name, while the text beside it shows the name with the
                // quality stripped.
                ChannelQualityBadge(ch.name, Modifier.padding(start = 6.dp))
            }
            now?.let {
                Text(
                    "${clockTime(it.start)}  ${it.title}",
                    color = Muted,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        HeartButton(isFavorite, onToggleFavorite)
    }
}

/**
 * One film/series row: small poster, cleaned title, rating when known, and a
 * favorite heart on the right.
 */
@Composable
private fun CompactTitleRow(
    tile: Tile,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    // Rating is text; unparseable, zero or negative values hide the star line. "7.46" shows "★
    // 7.5", with the decimal separator from the default locale, and "0" shows nothing.
    val rating = tile.rating?.toDoubleOrNull()?.takeIf { it > 0.0 }
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(start = 12.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Poster is cropped to a fixed 36 by 54 dp frame with rounded corners, so every row keeps
        // the same height.
        AsyncImage(
            model = posterTiny(tile.image),
            contentDescription = null,
            modifier = Modifier.size(36.dp, 54.dp).clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // Titles may wrap to two lines before the ellipsis, unlike channel names, which stay
            // on one.
            Text(
                cleanTitle(tile.name),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (rating != null) {
                Text(
                    "★ %.1f".format(rating),
                    style = MaterialTheme.typography.labelSmall,
                    color = Muted,
                )
            }
        }
        HeartButton(isFavorite, onToggleFavorite)
    }
}
