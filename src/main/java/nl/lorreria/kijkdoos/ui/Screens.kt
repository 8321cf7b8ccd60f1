/*
 * The app's own screens around the feed: sign in, home with a navigation bar over the content
 * types, favourites and the account, and the items of one category. Sign in goes through
 * LoginSubmit; the server field takes what XtreamClient.normalizeServer accepts, so a missing
 * scheme becomes http. A content-type tab is HomeFeed; a channel played from it, from a category or
 * from the favourites first becomes the zap list with its neighbours. The account tab loads
 * Repo.account() through LoadView and holds the settings Repo reads, the refresh of the new and
 * 4K lists, and logging out.
 */
package nl.lorreria.kijkdoos.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import nl.lorreria.kijkdoos.data.Category
import nl.lorreria.kijkdoos.data.ContentType
import nl.lorreria.kijkdoos.data.Repo
import nl.lorreria.kijkdoos.data.Tile
import nl.lorreria.kijkdoos.ui.theme.Lux

/** Inloggen: server, gebruikersnaam, wachtwoord en "altijd http"; de fout onder het formulier. */
@Composable
fun LoginScreen(onLoggedIn: () -> Unit) {
    // These three fields use rememberSaveable, so typed text survives a recreated screen. The
    // MutableState objects themselves go to LoginSubmit, which reads and writes them directly.
    val server = rememberSaveable { mutableStateOf("") }
    val user = rememberSaveable { mutableStateOf("") }
    val pass = rememberSaveable { mutableStateOf("") }
    // Starts from the stored Repo value. The switch below writes both this state and
    // Repo.forceHttp in one step, so the setting is stored even if the login is never sent.
    val forceHttp = rememberSaveable { mutableStateOf(Repo.forceHttp) }
    // error and busy use plain remember, unlike the fields above, so a recreated screen starts
    // with no error shown and the button enabled.
    val error = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // Coroutines launched here belong to this composition and are cancelled if LoginScreen leaves
    // it.
    val scope = rememberCoroutineScope()
    Scaffold { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // KeyboardType.Uri only chooses the keyboard layout; the text is not checked on this
            // screen.
            OutlinedTextField(
                server.value, { server.value = it }, Modifier.fillMaxWidth(),
                label = { serverLabel() }, placeholder = { serverPlaceholder() }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            )
            OutlinedTextField(
                user.value, { user.value = it }, Modifier.fillMaxWidth(),
                label = { usernameLabel() }, singleLine = true,
            )
            // PasswordVisualTransformation only masks what is drawn; pass.value keeps the plain
            // text that LoginSubmit receives.
            OutlinedTextField(
                pass.value, { pass.value = it }, Modifier.fillMaxWidth(),
                label = { passwordLabel() }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Altijd http gebruiken", Modifier.weight(1f))
                Switch(forceHttp.value, { forceHttp.value = it; Repo.forceHttp = it })
            }
            Button(
                onClick = {
                    // Cleared by LoginSubmit on every outcome; a second tap meanwhile is disabled.
                    busy.value = true
                    error.value = null
                    scope.launch { LoginSubmit(onLoggedIn, server, user, pass, error, busy).submit() }
                },
                enabled = !busy.value,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // While busy, the spinner replaces the label, and the button stays disabled until
                // busy is false again.
                if (busy.value) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp) else Text("Inloggen")
            }
            // A null error shows nothing; any non-null message appears under the form in the
            // theme's error colour.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}

/** Thuis: een tab per soort inhoud (HomeFeed), dan Favorieten en Account. */
@Composable
fun HomeScreen(
    onOpenCategory: (ContentType, Category) -> Unit,
    onOpenTile: (ContentType, Tile) -> Unit,
    onPlayChannel: (Tile) -> Unit,
    onPlay: (url: String, title: String) -> Unit,
    onOpenGuide: (Tile) -> Unit,
    onLogout: () -> Unit,
) {
    // The order of ContentType.entries fixes the tab numbers. The when below has no else, so there
    // are exactly three entries: they take tabs 0 to 2, favourites is tab 3 and the account is tab
    // 4.
    val types = ContentType.entries
    // Tabs 0 until types.size are the content types, then favourites, then the account.
    var tab by rememberSaveable { mutableIntStateOf(0) }
    Scaffold(bottomBar = {
        NavigationBar {
            types.forEachIndexed { i, type ->
                NavigationBarItem(tab == i, { tab = i }, icon = {
                    Icon(when (type) {
                        ContentType.MOVIES -> Icons.Filled.Movie
                        ContentType.SERIES -> Icons.Filled.VideoLibrary
                        ContentType.LIVE -> Icons.Filled.LiveTv
                    }, null)
                }, label = { Text(type.label) })
            }
            // Favourites and account sit right after the content types, so their indices move with
            // types.size.
            NavigationBarItem(tab == types.size, { tab = types.size }, icon = { favoritesIcon() }, label = { favoritesLabel() })
            NavigationBarItem(tab == types.size + 1, { tab = types.size + 1 }, icon = { accountIcon() }, label = { accountLabel() })
        }
    }) { padding ->
        Box(Modifier.padding(padding)) {
            // Any tab index that is neither a content type nor types.size falls through to the
            // account screen.
            when (tab) {
                in types.indices -> {
                    val type = types[tab]
                    // Keyed, so each content type starts with its own feed state and scroll position.
                    key(type) {
                        // The channel callback assigns Repo.zapList before it calls onPlayChannel,
                        // so the list is already set when onPlayChannel runs.
                        HomeFeed(
                            type, { onOpenCategory(type, it) }, { onOpenTile(type, it) }, onPlay,
                            { list, ch -> Repo.zapList = list; onPlayChannel(ch) }, onOpenGuide,
                        )
                    }
                }
                // Favourites get onPlayChannel without the zapList assignment above;
                // FavoritesScreen receives onOpenGuide as its onGuide.
                types.size -> FavoritesScreen(onOpenTile, onPlayChannel, onOpenGuide)
                else -> AccountScreen(onLogout)
            }
        }
    }
}

/** Favoriete films en series als posterrijen, favoriete zenders als lijst onder "Zenders". */
@Composable
private fun FavoritesScreen(onOpenTile: (ContentType, Tile) -> Unit, onPlayChannel: (Tile) -> Unit, onGuide: (Tile) -> Unit = {}) {
    val favorites = Repo.favorites
    // With no favourites at all, the early return shows only the centred message and builds no
    // list.
    if (favorites.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Nog geen favorieten", color = Lux.textMuted) }
        return
    }
    // Live favourites are split off here and listed after the movie and series rows.
    val channels = favorites.filter { it.type == ContentType.LIVE }
    LazyColumn(Modifier.fillMaxSize()) {
        // Sections always appear in the order movies, then series. A type with no favourites is
        // skipped, so it gets no heading either.
        for (type in listOf(ContentType.MOVIES, ContentType.SERIES)) {
            val list = favorites.filter { it.type == type }
            if (list.isEmpty()) continue
            item { SectionTitle(type.label) }
            item {
                LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Keys are tile ids, so ids must be unique within a row, because Compose
                    // rejects duplicate keys in one lazy list. FavoritesGridItem returns item
                    // content that is invoked here with the row's item scope and the index.
                    items(list.size, key = { list[it].id }) { i -> FavoritesGridItem(list, onOpenTile, type)(this, i) }
                }
            }
        }
        if (channels.isNotEmpty()) {
            item { channelsSectionTitle() }
            // Channel rows are keyed by id in the outer column; channels is passed twice, once as
            // the rows shown and once as the second argument.
            items(channels.size, key = { channels[it].id }) { i -> FavoritesListItem(channels, channels, onPlayChannel, onGuide)(this, i) }
        }
    }
}

/** Account: abonnementsgegevens, instellingen, lijsten verversen en uitloggen. */
@Composable
private fun AccountScreen(onLogout: () -> Unit) {
    // Keyed on Unit, which never changes, unlike ItemsScreen, whose key follows the type and the
    // category.
    val account = rememberLoad(Unit) { Repo.account() }
    // Both switches start from the Repo values when the screen is first composed, and each toggle
    // writes the local state and Repo together.
    val forceHttp = remember { mutableStateOf(Repo.forceHttp) }
    val showAdult = remember { mutableStateOf(Repo.showAdult) }
    val refreshing = remember { mutableStateOf(false) }
    // An empty message means nothing is shown; see the check below the refresh button.
    val refreshMessage = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        LoadView(account) { accountDetails(it) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Altijd http gebruiken", Modifier.weight(1f))
            Switch(forceHttp.value, { forceHttp.value = it; Repo.forceHttp = it })
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Erotiek", Modifier.weight(1f))
            Switch(showAdult.value, { showAdult.value = it; Repo.showAdult = it })
        }
        // refreshing is set before the launch, which disables the button at once. Only
        // refreshNewAndFourK holds this state object, so only it can turn the flag back off.
        OutlinedButton(
            onClick = { refreshing.value = true; scope.launch { refreshNewAndFourK(refreshing, refreshMessage) } },
            enabled = !refreshing.value,
        ) {
            if (refreshing.value) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text("Verversen")
        }
        if (refreshMessage.value.isNotEmpty()) Text(refreshMessage.value, color = Lux.textMuted)
        // Repo.logout() runs synchronously in the click, before onLogout is called.
        Button(onClick = { Repo.logout(); onLogout() }) { logoutButton() }
    }
}

/** De titels of zenders van één categorie, per groep met een kop als de groep een titel heeft. */
@Composable
fun ItemsScreen(
    type: ContentType,
    categoryId: String,
    title: String,
    onBack: () -> Unit,
    onMovie: (String) -> Unit,
    onShow: (String) -> Unit,
    onPlayChannel: (Tile) -> Unit,
    onGuide: (Tile) -> Unit,
) {
    // The key is the pair of type and category id, so a change in either starts a new load. A
    // change of title alone does not.
    val groups = rememberLoad(type to categoryId) { Repo.tileGroups(type, categoryId) }
    Column(Modifier.fillMaxSize()) {
        BackBar(title, onBack)
        LoadView(groups) { list ->
            if (type == ContentType.LIVE) {
                // Zapping runs through the whole category, across its groups.
                val channels = remember(list) { list.flatMap { it.tiles } }
                LazyColumn(Modifier.fillMaxSize()) {
                    for (g in list) {
                        g.title?.let { item { SectionTitle(it) } }
                        // Rows have no key, so they are matched by position within the column.
                        items(g.tiles.size) { i -> ChannelItemContent(g.tiles, channels, onPlayChannel, onGuide)(this, i) }
                    }
                }
            } else {
                // Adaptive cells give at least one column and as many columns of 120 dp or wider
                // as the width allows.
                LazyVerticalGrid(
                    GridCells.Adaptive(120.dp), Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    for (g in list) {
                        // A heading spans the full line, so each titled group starts on a new row.
                        // An untitled group's tiles continue in the same row right after the
                        // previous group's last tile.
                        g.title?.let { item(span = { GridItemSpan(maxLineSpan) }) { SectionTitle(it) } }
                        items(g.tiles.size) { i -> PosterItemContent(g.tiles, type, onMovie, onShow)(this, i) }
                    }
                }
            }
        }
    }
}

/**
 * Eén zender: logo, naam met kwaliteitsbadge en een hartje. Tikken speelt af, lang drukken opent de
 * tv-gids (als er een is).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChannelRow(ch: Tile, onClick: () -> Unit, isFavorite: Boolean, onToggleFavorite: () -> Unit, onGuide: (() -> Unit)? = null) {
    // The padding comes after combinedClickable, so the padded area reacts to taps too. With
    // onGuide null, a long press does nothing.
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onGuide).padding(start = 16.dp, top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A blank image string becomes null, so it is treated the same as a missing image.
        AsyncImage(
            model = ch.image?.takeIf { it.isNotBlank() },
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.width(12.dp))
        Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            // weight with fill = false lets a long name shrink and end in an ellipsis without
            // stretching. The badge therefore sits right after the name, and it reads the raw
            // ch.name, not channelName's result.
            Text(channelName(ch.name), Modifier.weight(1f, fill = false), color = Lux.text, maxLines = 1, overflow = TextOverflow.Ellipsis)
            ChannelQualityBadge(ch.name, Modifier.padding(start = 8.dp))
        }
        IconButton(onClick = onToggleFavorite) {
            // Icon, description and tint all follow isFavorite. The caller owns that flag and
            // changes it through onToggleFavorite.
            Icon(
                if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (isFavorite) "Uit favorieten halen" else "Aan favorieten toevoegen",
                tint = if (isFavorite) Color(0xFFE5484D) else Lux.textMuted,
            )
        }
    }
}

/**
 * Shared heading for the favourites sections, the group titles in ItemsScreen and
 * channelsSectionTitle. Its 16 dp start padding matches ChannelRow's start padding.
 */
@Composable
fun SectionTitle(text: String) {
    Text(
        text,
        Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 8.dp),
        color = Lux.text,
        style = MaterialTheme.typography.titleMedium,
    )
}
