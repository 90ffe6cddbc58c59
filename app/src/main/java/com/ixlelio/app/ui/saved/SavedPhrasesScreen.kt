/*
 * Shows the saved-phrase library as a Compose screen fed by the view model's uiState and
 * savedPhrases flows. The top bar holds navigation, a row of filter chips and a search field.
 * Below it the body shows one of two things: a card of search matches once the query has at least
 * two characters, or a lazy list with the last-selected phrase, then favourites, then the rest.
 * Every list passes both the drawer's selectedFilters and the single activeChip, and each is
 * rebuilt through remember keys only when its inputs change. A global layout listener spots the
 * soft keyboard closing and leaves search mode, and row taps go through PhraseListItem, which
 * selects the phrase in the view model before calling back.
 */
package com.ixlelio.app.ui.saved

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.main.MainViewModel
import com.ixlelio.app.ui.main.SOFT_KEYBOARD_HEIGHT
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground
import com.ixlelio.app.util.CategoryLocalizer
import kotlinx.coroutines.delay

// ─── Saved Phrases Screen ────────────────────────────────────────────────────

@Composable
fun SavedPhrasesScreen(
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onNavigateToSr: () -> Unit,
) {
    // Collecting as state recomposes the screen on every emission, and the remembered lists below
    // re-derive only when their own keys among these fields change.
    val uiState by viewModel.uiState.collectAsState()
    val savedPhrases by viewModel.savedPhrases.collectAsState()
    val scrollState = rememberLazyListState()

    val focusManager = LocalFocusManager.current
    val view = LocalView.current

    // searchFocused is the screen's own flag for "search is editable", kept apart from Compose
    // focus; it drives the field's readOnly, its cursor colour and whether the tap overlay is
    // drawn.
    val focusRequester = remember { FocusRequester() }
    var searchFocused by remember { mutableStateOf(false) }
    // Holds the previous listener result, so that only the change from open to closed acts, not
    // every layout pass while the keyboard is already down.
    var isKeyboardOpen by remember { mutableStateOf(false) }
    // Keyed on the view, so the listener is re-registered if the hosting view changes; onDispose
    // removes it so it doesn't keep firing and writing state after the screen leaves composition.
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // Keyboard height is taken as root height minus the bottom of the visible frame; for
            // example a 2000 px root with a visible bottom at 1200 gives 800, which counts as open
            // when 800 exceeds 2000 × SOFT_KEYBOARD_HEIGHT.
            val keyboardHeight = screenHeight - rect.bottom
            val open = keyboardHeight > screenHeight * SOFT_KEYBOARD_HEIGHT

            // Dismissing the keyboard, for example with back, leaves the field focused; clearing
            // focus and the flag here makes it read-only again and brings back the tap overlay.
            if (isKeyboardOpen && !open) {
                // Keyboard just closed
                focusManager.clearFocus()
                searchFocused = false
            }
            isKeyboardOpen = open
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }

    // Picks the Thai string resources throughout the screen when the mode is Thai to English.
    val thToEn = uiState.appMode == AppMode.TH_TO_EN

    // A phrase passes when "All" is selected or its pack name or category is among the selected filters
    fun inSelectedFilters(e: PhraseEntity): Boolean {
        // "All" accepts everything; otherwise a phrase matches through its friendly pack name or
        // its raw category, and a pack with no friendly name can match only through its category.
        if (uiState.selectedFilters.contains("All")) return true
        val friendly = CategoryLocalizer.getFriendlyPackName(e.sourcePackId)
        return (friendly != null && uiState.selectedFilters.contains(friendly)) || 
               uiState.selectedFilters.contains(e.category)
    }

    // The chip narrows the drawer filters further: "Favorites" keeps favourited phrases, and any
    // other chip matches either the raw category or the friendly pack name.
    fun inActiveChip(e: PhraseEntity): Boolean = when (uiState.activeChip) {
        "All" -> true
        "Favorites" -> e.isFavorite
        else -> {
            val friendly = CategoryLocalizer.getFriendlyPackName(e.sourcePackId)
            e.category == uiState.activeChip || friendly == uiState.activeChip
        }
    }

    // With "All" selected, chips come from each distinct pack's friendly name, the distinct
    // categories except Favorites, Manual and any "Open" in any case, plus "Essential". With "All"
    // and "Favorites" prepended ahead of the sorted rest and duplicates dropped, packs giving
    // "Travel" and categories "Food" and "Manual" yield All, Favorites, Essential, Food, Travel.
    val filterChips = remember(savedPhrases, uiState.selectedFilters) {
        val categories = if (uiState.selectedFilters.contains("All")) {
            val packNames = savedPhrases.map { it.sourcePackId }.distinct()
                .mapNotNull { CategoryLocalizer.getFriendlyPackName(it) }
            val rawCats = savedPhrases.map { it.category }.distinct()
                .filter { it != "Favorites" && it != "Manual" && !it.trim().equals("Open", ignoreCase = true) }
            (packNames + rawCats + listOf("Essential")).distinct()
        } else uiState.selectedFilters.toList()
        (listOf("All", "Favorites") + categories.sorted()).distinct()
    }

    // Favourites that pass both filters, minus the last-selected phrase (shown on its own above),
    // sorted case-insensitively by whichever text the current mode shows first.
    val pinnedList = remember(savedPhrases, uiState.selectedFilters, uiState.activeChip, uiState.appMode, uiState.lastSelectedId) {
        savedPhrases.filter { inSelectedFilters(it) && inActiveChip(it) && it.isFavorite && it.id != uiState.lastSelectedId }
            .sortedWith(compareBy { if (uiState.appMode == AppMode.EN_TO_TH) it.englishText.lowercase() else it.thaiText.lowercase() })
    }

    // Same rule for non-favourites; with pinnedList this splits the filtered phrases in two by
    // isFavorite, so no phrase appears in both sections.
    val activeList = remember(savedPhrases, uiState.selectedFilters, uiState.activeChip, uiState.appMode, uiState.lastSelectedId) {
        savedPhrases.filter { inSelectedFilters(it) && inActiveChip(it) && !it.isFavorite && it.id != uiState.lastSelectedId }
            .sortedWith(compareBy { if (uiState.appMode == AppMode.EN_TO_TH) it.englishText.lowercase() else it.thaiText.lowercase() })
    }

    // Its keys leave out appMode and lastSelectedId because search results neither sort by mode
    // nor exclude the last-selected phrase.
    val searchList = remember(savedPhrases, uiState.selectedFilters, uiState.activeChip, uiState.swsSearchQuery) {
        val q = uiState.swsSearchQuery.lowercase()
        // Queries shorter than two characters give no results, matching the two-character test
        // that decides whether the result card is shown, so "k" searches nothing but "kh" does.
        if (q.length < 2) emptyList() else {
            // A case-insensitive substring match on Thai, English or romanization; distinctBy
            // keeps the first phrase for each Thai-plus-English text, so the same phrase saved
            // from two packs appears once.
            savedPhrases.filter { (inSelectedFilters(it) && inActiveChip(it)) && (it.thaiText.lowercase().contains(q) || it.englishText.lowercase().contains(q) || it.romanization.lowercase().contains(q)) }.distinctBy { it.thaiText + it.englishText }
        }
    }

    // When the query is empty, a change of query, chip or filters scrolls the list back to the top
    // so a new filter doesn't open mid-list; while a query is present the list isn't shown, so it
    // isn't scrolled.
    LaunchedEffect(uiState.swsSearchQuery, uiState.activeChip, uiState.selectedFilters) {
        if (uiState.swsSearchQuery.isEmpty()) {
            scrollState.scrollToItem(0)
        }
    }

    Scaffold(
        topBar = {
            Column(
                modifier = Modifier
                    .statusBarsPadding()
                    .background(ThaiRed)
            ) {
                // Back calls onBack and the action icon calls onNavigateToSr, both drawn in white
                // on the red bar.
                TopAppBar(
                    title = ComposableSingletonsSavedPhrasesScreen.savedOverlayTitle,
                    navigationIcon = {
                        IconButton(onClick = onBack, content = ComposableSingletonsSavedPhrasesScreen.backIcon)
                    },
                    actions = {
                        IconButton(onClick = onNavigateToSr, content = ComposableSingletonsSavedPhrasesScreen.spacedRepetitionIcon)
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = ThaiRed,
                        titleContentColor = Color.White,
                        navigationIconContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(appPageBackground())
                        .padding(vertical = 8.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // "All", "Favorites" and "Essential" are keys mapped to localized labels;
                    // every other chip shows its filter text as it is, and the chip equal to
                    // activeChip is filled blue.
                    items(filterChips) { filter ->
                        val isSel = filter == uiState.activeChip
                        val displayLabel = when (filter) {
                            "All" -> stringResource(if (thToEn) R.string.drawer_show_all_th else R.string.filter_all)
                            "Favorites" -> stringResource(if (thToEn) R.string.favorites_title_th else R.string.favorites_title)
                            "Essential" -> stringResource(if (thToEn) R.string.essentials_drawer_title_th else R.string.essentials_drawer_title)
                            else -> filter
                        }
                        // A chip tap clears last played, sets the chip in the view model and
                        // leaves search mode, so the keyboard and search cursor don't linger over
                        // the newly filtered list.
                        Surface(
                            onClick = { 
                                viewModel.clearLastPlayed()
                                viewModel.onChipSelected(filter)
                                focusManager.clearFocus()
                                searchFocused = false
                            },
                            shape = stadium,
                            color = if (isSel) ThaiBlue else Color.White,
                            border = BorderStroke(1.dp, ThaiBlue)
                        ) {
                            Text(displayLabel, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), color = if (isSel) Color.White else Color.Black, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(appPageBackground())
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                        // The field stays read-only with a transparent cursor until searchFocused
                        // is set, so the first tap lands on the overlay below rather than starting
                        // to edit.
                        TextField(
                            value = uiState.swsSearchQuery,
                            onValueChange = { viewModel.onSwsSearchQueryChanged(it) },
                            placeholder = { Text(stringResource(if (thToEn) R.string.search_library_placeholder_th else R.string.search_library_placeholder), color = Color.Gray) },
                            leadingIcon = ComposableSingletonsSavedPhrasesScreen.searchIcon,
                            modifier = Modifier
                                .fillMaxWidth()
                                .focusRequester(focusRequester)
                                .onFocusChanged { 
                                    // Only ever sets the flag; it is cleared by the keyboard-close
                                    // listener, chip taps, the clear button and search-result
                                    // taps.
                                    if (it.isFocused) searchFocused = true 
                                }
                                .border(1.dp, ThaiBlue, RoundedCornerShape(10.dp)),
                            shape = RoundedCornerShape(10.dp),
                            singleLine = true,
                            readOnly = !searchFocused,
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = Color.Black,
                                unfocusedTextColor = Color.Black,
                                cursorColor = if (searchFocused) ThaiBlue else Color.Transparent,
                                focusedIndicatorColor = Color.Transparent,
                                unfocusedIndicatorColor = Color.Transparent,
                                focusedContainerColor = Color.White,
                                unfocusedContainerColor = Color.White
                            ),
                            trailingIcon = {
                                if (uiState.swsSearchQuery.isNotEmpty()) {
                                    // Clearing the query also leaves search mode, so the list
                                    // returns with the field read-only again.
                                    IconButton(onClick = {
                                        viewModel.onSwsSearchQueryChanged("")
                                        searchFocused = false
                                        focusManager.clearFocus()
                                    }, content = ComposableSingletonsSavedPhrasesScreen.clearIcon)
                                }
                            }
                        )
                    }
                    // Once searchFocused turns true, a 100 ms wait lets recomposition remove the
                    // overlay and make the field editable before focus is requested; any exception
                    // from requestFocus is swallowed, so a failed request leaves the flag set
                    // without focus.
                    LaunchedEffect(searchFocused) {
                        if (searchFocused) {
                            delay(100)
                            try { 
                                focusRequester.requestFocus() 
                            } catch (e: Exception) { }
                        }
                    }
                    // Invisible overlay to capture taps when search is NOT focused to move focus correctly
                    if (!searchFocused) {
                        // Drawn after the Row and sized to the Box, so it lies on top of the field
                        // and takes taps while search is off.
                        Box(
                            modifier = Modifier
                                .matchParentSize()
                                .pointerInput(Unit) {
                                    awaitEachGesture {
                                        awaitFirstDown()
                                        // waitForUpOrCancellation returns null when the gesture is
                                        // cancelled, such as a drag out of bounds, so only a
                                        // complete tap turns search on.
                                        waitForUpOrCancellation()?.let { _ ->
                                            searchFocused = true
                                        }
                                    }
                                }
                        )
                    }
                }
                HorizontalDivider(thickness = 3.dp, color = Color.Black.copy(alpha = 0.2f))
            }
        },
        containerColor = appPageBackground(),
        content = { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    // A leftward swipe anywhere over the list opens spaced recall; taps
                    // are left to the rows.
                    .pointerInput(onNavigateToSr, HorizontalSwipeHandler(onNavigateToSr)),
                contentAlignment = Alignment.TopStart
            ) {
                // Uses the same two-character threshold as searchList, so the card never appears
                // for a query that produced no search.
                if (uiState.swsSearchQuery.length >= 2) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(16.dp).heightIn(max = 400.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
                        border = BorderStroke(1.dp, ThaiBlue)
                    ) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            // The heading counts every match, while the rows below stop at 30.
                            Text(text = if (thToEn) stringResource(R.string.search_library_matches_th, searchList.size) else stringResource(R.string.search_library_matches, searchList.size), color = Color.Black, fontWeight = FontWeight.Bold, fontSize = 14.sp, modifier = Modifier.padding(bottom = 8.dp))
                            if (searchList.isEmpty()) Text(text = if (thToEn) stringResource(R.string.search_no_matches_th) else stringResource(R.string.search_no_matches), color = Color.Gray, modifier = Modifier.padding(8.dp))
                            else Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                                // At most 30 rows in a plain scrolling column, not a lazy one. A
                                // tap selects the phrase, clears the query, leaves search mode and
                                // goes back, so the caller reopens on the chosen phrase.
                                searchList.take(30).forEach { phrase ->
                                    Surface(onClick = {
                                        viewModel.selectPhrase(phrase)
                                        viewModel.onSwsSearchQueryChanged("")
                                        searchFocused = false
                                        focusManager.clearFocus()
                                        onBack()
                                    }, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), shape = RoundedCornerShape(8.dp), color = Color(0xFFF5F5F5)) {
                                        Column(modifier = Modifier.padding(8.dp)) {
                                            Text(text = if (uiState.appMode == AppMode.EN_TO_TH) phrase.englishText else phrase.thaiText, color = Color.Black, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                                            Text(text = if (uiState.appMode == AppMode.EN_TO_TH) phrase.thaiText else phrase.englishText, color = Color.DarkGray, fontSize = 14.sp)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize(), state = scrollState) {
                        // The last-selected phrase heads the list under the practise header; its
                        // onClick does nothing, so a tap re-selects it through PhraseListItem
                        // without leaving the screen.
                        val last = savedPhrases.find { it.id == uiState.lastSelectedId }
                        if (last != null) {
                            item { SectionHeader(title = if (thToEn) stringResource(R.string.practise_item_th) else stringResource(R.string.practise_item)) }
                            item { 
                                PhraseListItem(phrase = last, model = viewModel, showFavorite = false, showDivider = true, appMode = uiState.appMode, onClick = { })
                            }
                        }
                        if (pinnedList.isNotEmpty()) {
                            item { SectionHeader(title = if (thToEn) stringResource(R.string.favorites_title_th) else stringResource(R.string.favorites_title)) }
                            // Rows are keyed by id; pinnedList and activeList are disjoint and
                            // both leave out the last-selected phrase, so keys stay unique as long
                            // as savedPhrases ids are distinct.
                            items(pinnedList.size, key = { pinnedList[it].id }) { index ->
                                val phrase = pinnedList[index]
                                // The last row of a section gets no divider, so the next header or
                                // the list end follows directly.
                                val isLastFav = index == pinnedList.lastIndex
                                // Only favourite rows show the heart; a tap selects the phrase and
                                // goes back through onBack.
                                PhraseListItem(
                                    phrase = phrase, 
                                    model = viewModel, 
                                    showFavorite = true, 
                                    showDivider = !isLastFav, 
                                    appMode = uiState.appMode, 
                                    onClick = onBack
                                )
                            }
                        }
                        // Non-favourite rows, shown under the main contents header without a
                        // heart.
                        if (activeList.isNotEmpty()) {
                            item { SectionHeader(title = if (thToEn) stringResource(R.string.main_contents_th) else stringResource(R.string.main_contents)) }
                            items(activeList.size, key = { activeList[it].id }) { index ->
                                val phrase = activeList[index]
                                val isLastGen = index == activeList.lastIndex
                                PhraseListItem(
                                    phrase = phrase, 
                                    model = viewModel, 
                                    showFavorite = false, 
                                    showDivider = !isLastGen, 
                                    appMode = uiState.appMode, 
                                    onClick = onBack
                                )
                            }
                        }
                    }
                }

                // Shown while the view model's flag is set, which the delete button raises through
                // initiateDeletion; confirm and both dismiss paths hand control back to the view
                // model.
                if (uiState.showDeleteConfirmDialog) {
                    AlertDialog(
                        onDismissRequest = { viewModel.dismissDeletionDialog() },
                        confirmButton = {
                            TextButton(onClick = { viewModel.confirmDeletion() }) {
                                // Dialog labels are written inline in both languages, not taken
                                // from string resources.
                                Text(text = if (thToEn) "ลบ" else "Delete", color = ThaiRed)
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { viewModel.dismissDeletionDialog() }) {
                                Text(text = if (thToEn) "ยกเลิก" else "Cancel")
                            }
                        },
                        title = { Text(text = if (thToEn) "ลบวลี?" else "Delete Phrase?") },
                        text = { Text(text = if (thToEn) "คุณแน่ใจหรือไม่ว่าต้องการลบวลีนี้จากห้องสมุดของคุณ?" else "Are you sure you want to delete this phrase from your library?") }
                    )
                }
            }
        }
    )
}

/** Pill outline of the filter chips. */
private val stadium = RoundedCornerShape(50)

/**
 * A bold label with fixed padding that heads each section of the saved list.
 */
@Composable
fun SectionHeader(title: String) {
    Text(
        text = title,
        color = appLabelColor(),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 4.dp)
    )
}

/**
 * One saved phrase, in the mode's language first. A tap loads it into the practice card and then
 * calls onClick. The heart is drawn only when showFavorite is set; the delete button only for
 * phrases the library lets go, and it asks for confirmation through the view model.
 */
@Composable
fun PhraseListItem(
    phrase: PhraseEntity,
    model: MainViewModel,
    showFavorite: Boolean,
    showDivider: Boolean,
    appMode: AppMode,
    onClick: () -> Unit
) {
    // The whole row is clickable; selectPhrase runs before onClick so the selection is in place
    // before the caller navigates.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                model.selectPhrase(phrase)
                onClick()
            }
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                // Whichever text the mode translates from is shown bold first, with the other
                // below in grey.
                Text(text = if (appMode == AppMode.EN_TO_TH) phrase.englishText else phrase.thaiText, color = appLabelColor(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
                Text(text = if (appMode == AppMode.EN_TO_TH) phrase.thaiText else phrase.englishText, color = Color.Gray, fontSize = 14.sp)
            }
            if (showFavorite) {
                // Toggling off a favourite here moves the row into the main contents section once
                // savedPhrases emits the changed entity and the remembered lists re-filter.
                IconButton(onClick = { model.toggleFavorite(phrase) }) {
                    Icon(
                        imageVector = if (phrase.isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = stringResource(if (appMode == AppMode.TH_TO_EN) R.string.favorite_btn_th else R.string.favorite_btn),
                        tint = ThaiRed
                    )
                }
            }
            // Whether the delete button is drawn depends on the view model; tapping it only starts
            // deletion, and the screen's dialog asks for confirmation.
            if (model.canDeleteFromLibrary(phrase)) {
                IconButton(onClick = { model.initiateDeletion(phrase) }) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.delete), tint = Color.Gray)
                }
            }
        }
        // Drawn under the row content, inside the clickable column, so it shares the row's tap
        // area.
        if (showDivider) HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}
