/*
 * Builds the main practice screen from MainViewModel's uiState and savedPhrases flows, passed down
 * as State holders so helpers read current values when they run. User actions go back as view
 * model calls. Screen-only flags for search, menu, mode dialog, Essentials panel, keyboard and
 * explanation live in remembered MutableState objects written through small setters. A global
 * layout listener infers the soft keyboard from the visible window frame and closes search when
 * the keyboard hides. Drawer and menu handlers launch drawerState.close() on the screen's scope
 * and act without waiting. Most dialogs show while a UI state flag holds, until a view model
 * dismiss call clears it.
 */
package com.ixlelio.app.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.ui.components.CategoryCard
import com.ixlelio.app.ui.components.EarbudCoachGraphic
import com.ixlelio.app.ui.components.PhraseCard
import com.ixlelio.app.ui.theme.LightThaiBlue
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.PageBgDark
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import com.ixlelio.app.ui.theme.ThemeMode
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground
import com.ixlelio.app.ui.theme.appPracticeCardBackground
import com.ixlelio.app.util.CategoryLocalizer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Share of the root view height the hidden area must exceed to count as an open keyboard.
internal const val SOFT_KEYBOARD_HEIGHT = 0.15

/**
 * Reads and writes whether the search field is in editing mode. While this is false,
 * MainScreenHeader makes the field read-only with a transparent cursor. keyboardVisibilityChanged
 * sets it to false when the keyboard goes away, and the header's focus callbacks set it to true.
 */
private fun isSearchOpen(state: MutableState<Boolean>) = state.value
private fun setSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Flag behind the top bar's DropdownMenu. The header's menu action sets it to true. Each menu
 * entry, the menu's own dismiss request, AppModeButton and DismissButton set it back to false.
 */
private fun isMenuOpen(state: MutableState<Boolean>) = state.value
private fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Flag for the confirmation dialog shown before a mode change. The drawer's mode item sets it.
 * Both dialog buttons and the outside dismiss clear it before any other step runs, so the dialog
 * is gone before the mode toggles.
 */
private fun isDialogShown(state: MutableState<Boolean>) = state.value
private fun setDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Flag behind the Essentials panel's AnimatedVisibility. The panel's close button, choosing an
 * essential phrase and a confirmed mode change set it to false, which starts the slide-out
 * animation.
 */
private fun isSheetShown(state: MutableState<Boolean>) = state.value
private fun setSheetShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Keeps the last keyboard visibility seen by keyboardVisibilityChanged. This lets the function act
 * only on the change from shown to hidden, not on every layout pass made while the keyboard is
 * closed.
 */
private fun isKeyboardShown(state: MutableState<Boolean>) = state.value
private fun setKeyboardShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Runs on every global layout pass of the root view. It treats the part of the window height below
 * the visible frame as the keyboard. Example: a root height of 2000 px with r.bottom at 1300 px
 * gives 700 px, above 2000 × 0.15 = 300, so the keyboard counts as shown. With r.bottom at 1900
 * px, the 100 px gap stays under the threshold and counts as hidden.
 */
private fun keyboardVisibilityChanged(
    rootView: View,
    focusManager: FocusManager,
    keyboardShown: MutableState<Boolean>,
    searchFieldOpen: MutableState<Boolean>
) {
    // getWindowVisibleDisplayFrame fills the rect with the part of the window not covered by
    // system decorations such as the soft keyboard. Only its bottom edge is used below.
    val r = Rect()
    rootView.getWindowVisibleDisplayFrame(r)
    // The height comes from the top of the view hierarchy, not from the composable's own view, so
    // the gap is measured against the full window height.
    val screenHeight = rootView.rootView.height
    // r.bottom is the position above soft keypad or device button.
    // If keypad is shown, the r.bottom is smaller than that before.
    val keypadHeight = screenHeight - r.bottom

    // The comparison is strict, so a gap of exactly 15 percent still counts as hidden. Because the
    // threshold scales with the window height, a small inset below the frame is not taken for a
    // keyboard.
    val isShown = keypadHeight > screenHeight * SOFT_KEYBOARD_HEIGHT
    // Acting only when the previous value was true clears focus once per hide rather than on every
    // pass. The flag starts as false, so a keyboard that is closed when the screen opens clears
    // nothing.
    if (isKeyboardShown(keyboardShown) && !isShown) {
        // Keyboard was just hidden
        focusManager.clearFocus()
        setSearchOpen(searchFieldOpen, false)
    }
    // Stored after the check, so the next layout pass compares against this pass's result.
    setKeyboardShown(keyboardShown, isShown)
}

/**
 * Menu entry that switches the app mode at once, without the confirmation dialog the drawer uses.
 * It also closes the menu and starts closing the drawer.
 */
@Composable
private fun AppModeButton(
    viewModel: MainViewModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    menuOpen: MutableState<Boolean>
) {
    // The lambda is remembered with the view model, scope and drawer state as keys, so it is
    // rebuilt only when one of these changes. menuOpen is not a key. The captured instance stays
    // current because MainScreen remembers that same MutableState for its whole life.
    val clickAction: () -> Unit = remember(viewModel, coroutineScope, drawerState) {
        {
            viewModel.onAppModeToggle()
            setMenuOpen(menuOpen, false)
            // drawerState.close() suspends while the drawer animates, so it runs in a coroutine.
            // The mode toggle and the menu close happen first, without waiting for that animation.
            coroutineScope.launch {
                drawerState.close()
            }
        }
    }
    TextButton(
        onClick = clickAction,
        content = { Text(stringResource(R.string.drawer_mode_title)) }
    )
}

/**
 * Closes the top bar menu and does nothing else. The click lambda is remembered with no keys, so
 * it keeps the first menuOpen it saw, which is the instance MainScreen keeps for its whole life.
 */
@Composable
private fun DismissButton(menuOpen: MutableState<Boolean>) {
    val clickAction = remember {
        {
            setMenuOpen(menuOpen, false)
        }
    }
    TextButton(
        onClick = clickAction,
        content = { Text(stringResource(R.string.cancel)) }
    )
}

/**
 * The main practice screen: navigation drawer, search header with its results, the practice card,
 * the speak and save controls, the Essentials panel and the dialogs raised by the view model.
 */
@Suppress("LongMethod")
@Composable
fun MainScreen(
    vm: MainViewModel,
    onNavigateToSavedPhrases: () -> Unit,
    onNavigateToCoreTheory: () -> Unit,
    onNavigateToDesirableTheory: () -> Unit,
    onNavigateToSrTheory: () -> Unit,
    onNavigateToTips: () -> Unit,
    onNavigateToGettingStarted: () -> Unit,
    onNavigateToInstallationDetails: () -> Unit,
) {
    // collectAsState keeps the view model's flows subscribed while MainScreen is composed. The
    // State holders themselves, not only their values, go to AppDrawerContent, MainScreenControls
    // and the Essentials panel, so those read the latest value at the moment a click runs.
    val uiState = vm.uiState.collectAsState()
    val savedPhrases = vm.savedPhrases.collectAsState()
    // Reading the value here makes MainScreen recompose whenever any field of the UI state
    // changes.
    val state = uiState.mainUiState()
    // isThai picks the Thai string resources across the screen. It is true only in TH_TO_EN mode,
    // so any other mode shows English labels.
    val isThai = state.appMode == AppMode.TH_TO_EN
    val context = LocalContext.current
    // The cast throws ClassCastException if the screen is hosted in a context that is not an
    // Activity. The activity is needed by upgradeClick, which passes it to the purchase calls.
    val activity = context as Activity
    val view = LocalView.current
    val focusManager = LocalFocusManager.current
    val imeController = LocalSoftwareKeyboardController.current
    val uriHandler = LocalUriHandler.current
    // This scope is tied to MainScreen's composition. Drawer closes and explanation scrolls
    // launched on it are cancelled when the screen leaves the composition.
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    // A single snackbar host serves both the hint and the error snackbars launched by the effects
    // below.
    val snackbarHostState = remember { SnackbarHostState() }
    val scrollState = rememberScrollState()
    // The same FocusRequester is shared with MainScreenHeader, whose delayed effect requests focus
    // on the search field once search is marked open.
    val searchFocusRequester = remember { FocusRequester() }
    // These screen-local flags survive recomposition but not leaving the screen or a configuration
    // change, because they use plain remember rather than rememberSaveable.
    val searchOpen = remember { mutableStateOf(false) }
    val menuOpen = remember { mutableStateOf(false) }
    val showModeDialog = remember { mutableStateOf(false) }
    val essentialsOpen = remember { mutableStateOf(false) }
    val keyboardShown = remember { mutableStateOf(false) }
    val explanationExpanded = remember { mutableStateOf(false) }

    // Onboarding animations: the search field nudges at step 0 and the Save button pulses at
    // step 1.
    val coachTransition = rememberInfiniteTransition(label = "Coach")
    // coachOffset runs from 0 to 12 and back, taking 600 ms each way. MainScreenHeader applies it
    // as a horizontal translation of the search field during the first onboarding step.
    val coachOffset = coachTransition.animateFloat(
        initialValue = 0f,
        targetValue = 12f,
        animationSpec = infiniteRepeatable(animation = tween(600), repeatMode = RepeatMode.Reverse),
        label = "CoachOffset"
    )
    // pulseScale grows the Save button by up to 8 percent and back over the same 600 ms. Both
    // animations belong to one infinite transition, which keeps ticking while MainScreen is
    // composed, even when neither effect is shown.
    val pulseScale = coachTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.08f,
        animationSpec = infiniteRepeatable(animation = tween(600), repeatMode = RepeatMode.Reverse),
        label = "PulseScale"
    )

    // Drawer filters are the preset pack names and categories of the saved phrases.
    val phrases = savedPhrases.phraseList()
    // Recomputed only when a new saved-phrase list arrives. It starts with pack names that
    // CategoryLocalizer maps to non-null values, then adds trimmed categories. It drops blanks,
    // All, Favorites, Manual and Open in any casing, then de-duplicates and sorts by plain string
    // order. Example: a pack named Travel plus the categories " Food", "All" and "food" gives
    // Food, Travel, food, because both steps are case-sensitive.
    val filters = remember(phrases) {
        (phrases.mapNotNull { CategoryLocalizer.getFriendlyPackName(it.sourcePackId) } + phrases.map { it.category.trim() })
            .filter { it.isNotEmpty() && it != "All" && it != "Favorites" && it != "Manual" && !it.equals("Open", ignoreCase = true) }
            .distinct()
            .sorted()
    }
    // Unlike filters, these categories are not trimmed and keep reserved names such as All. Only
    // blank ones are removed before de-duplication and sorting. The list is handed to
    // CategoryCard.
    val categories = remember(phrases) { phrases.map { it.category }.filter { it.isNotBlank() }.distinct().sorted() }
    // Keyed on essentialsOrderIds as well as the phrase list and mode. A reorder in the Essentials
    // panel therefore recomputes the list even when the phrases themselves did not change. The
    // ordering itself comes from vm.orderedEssentialPhrases.
    val essentials = remember(phrases, state.essentialsOrderIds, isThai) { vm.orderedEssentialPhrases(phrases, isThai) }

    // Hiding the keyboard clears focus and closes the search field.
    DisposableEffect(view) {
        // The listener fires on every layout of the view tree, not only on keyboard changes, so
        // keyboardVisibilityChanged runs often.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            keyboardVisibilityChanged(view, focusManager, keyboardShown, searchOpen)
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // The effect must return a dispose result. That result gets the same listener instance
        // that was added, because ViewTreeObserver removes listeners by instance. If the view
        // changes, the old listener is disposed and a new one is added.
        RemoveGlobalLayoutListenerOnDispose(view, listener)
    }
    // Leaving the screen reverts edits that were not saved.
    DisposableEffect(vm) { RevertUnsavedChangesOnDispose(vm) }
    // Keyed on the tick, so a repeat of the same hint is shown again.
    LaunchedEffect(state.userHintTick) { showUserHint(isThai, context, snackbarHostState, vm, uiState) }
    // Keyed on the error value. A new error relaunches the snackbar coroutine, but the same error
    // twice in a row does not, since it has no tick of its own like the hint.
    LaunchedEffect(state.error) { showErrorSnackbar(uiState, snackbarHostState, vm) }

    // The drawer wraps the Scaffold and the overlays. Its state is shared with the header's menu
    // icon, the menu's mode button, the mode dialog and every drawer handler, which all open or
    // close it through scope.
    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                AppDrawerContent(
                    model = vm,
                    isThai = isThai,
                    drawerState = drawerState,
                    scope = scope,
                    onOpenTips = onNavigateToTips,
                    onOpenGettingStarted = onNavigateToGettingStarted,
                    onOpenTheoryCore = onNavigateToCoreTheory,
                    onOpenTheoryDesirable = onNavigateToDesirableTheory,
                    onOpenTheorySr = onNavigateToSrTheory,
                    filters = filters,
                    uiState = uiState,
                    showModeDialog = showModeDialog,
                    activity = activity,
                )
            }
        }
    ) {
        // This Box lets the menu anchor and the Essentials panel be drawn over the Scaffold. Its
        // pointerInput is keyed on drawerState, so the gesture handler restarts if a different
        // drawer state object is passed.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(drawerState) { handleEssentialsDrag(drawerState, essentialsOpen) }
        ) {
            Scaffold(
                topBar = {
                    MainScreenHeader(
                        scope = scope,
                        drawerState = drawerState,
                        thaiMode = isThai,
                        model = vm,
                        onActionClick = { setMenuOpen(menuOpen, true) },
                        uiState = state,
                        searchActive = state.searchQuery.isNotEmpty(),
                        imeController = imeController,
                        // Read only while the nudge shows, so the screen does not recompose every frame.
                        coachOffset = if (state.isFirstRun && state.onboardingStep == 0) firstAnimatedFloat(coachOffset) else 0f,
                        searchFocusRequester = searchFocusRequester,
                        focusManager = focusManager,
                        isSearchFocused = isSearchOpen(searchOpen),
                        onSearchFocusChange = { setSearchOpen(searchOpen, it) }
                    )
                },
                bottomBar = {
                    Box(modifier = Modifier.background(ThaiBlue).navigationBarsPadding()) {
                        // pulseScale is passed as a State rather than as a value, so the per-frame
                        // reads happen inside the Save button's graphics layer instead of in
                        // MainScreen.
                        MainScreenControls(vm, uiState, pulseScale, isThai)
                    }
                },
                floatingActionButton = {
                    ExtendedFloatingActionButton(
                        onClick = onNavigateToSavedPhrases,
                        containerColor = ThaiRed,
                        contentColor = Color.White
                    ) {
                        Text(stringResource(R.string.saved_bar), fontWeight = FontWeight.Bold)
                        ComposableSingletonsMainScreenKt.navigateIcon()
                    }
                },
                snackbarHost = { SnackbarHost(snackbarHostState) },
                containerColor = appPageBackground()
            ) { padding ->
                Column(modifier = Modifier.fillMaxSize().padding(padding)) {
                    // Library matches for the query, then an entry that skips the library and looks
                    // the query up online.
                    if (state.searchResults.isNotEmpty()) {
                        // The results list is capped at 280 dp and scrolls on its own, which
                        // bounds how far it pushes down the practice card below it.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(max = 280.dp)
                                .background(appFieldSurface())
                                .verticalScroll(rememberScrollState())
                        ) {
                            Text(
                                stringResource(if (isThai) R.string.search_results_local_th else R.string.search_results_local),
                                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                                color = appLabelColor(), fontSize = 12.sp, fontWeight = FontWeight.Bold
                            )
                            // Each result row clears focus first and then hands the phrase to
                            // vm.onSearchResultSelected, so the search field has lost focus by the
                            // time the selected phrase reaches the view model.
                            state.searchResults.forEach { phrase ->
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable {
                                            focusManager.clearFocus()
                                            vm.onSearchResultSelected(phrase)
                                        }
                                        .padding(horizontal = 16.dp, vertical = 8.dp)
                                ) {
                                    Text(phrase.thaiText, color = appLabelColor(), fontWeight = FontWeight.Bold)
                                    Text(phrase.englishText, color = Color.Gray, fontSize = 13.sp)
                                }
                                HorizontalDivider()
                            }
                            // The last entry asks the view model for an online lookup of the
                            // current query, with preferApi set. The keyboard is hidden first.
                            // imeController can be null, and then only the lookup runs.
                            Text(
                                stringResource(if (isThai) R.string.search_google_fallback_th else R.string.search_google_fallback),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        imeController?.hide()
                                        vm.onLookup(preferApi = true)
                                    }
                                    .padding(16.dp),
                                color = ThaiRed, fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // --- Practice card ---
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                            .verticalScroll(scrollState)
                            .pointerInput(focusManager) { clearFocusOnTap(focusManager) }
                            .padding(12.dp)
                    ) {
                        // The card sits inside the scrolling column. scrollState is shared with
                        // toggleExplanation, which scrolls toward the end when the explanation
                        // opens.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(appPracticeCardBackground(), RoundedCornerShape(16.dp))
                                .padding(12.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Same test as onClearPractice: an empty card restores, a filled one clears.
                            val cardEmpty = state.currentThai.isEmpty() && state.currentEnglish.isEmpty()
                            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    stringResource(if (isThai) R.string.practise_item_th else R.string.practise_item),
                                    modifier = Modifier.weight(1f),
                                    color = appLabelColor(), fontWeight = FontWeight.Bold
                                )
                                // The explanation is collapsed before the view model clears or
                                // restores the card, so the card comes back with its explanation
                                // hidden either way.
                                TextButton(onClick = {
                                    collapseExplanation(explanationExpanded)
                                    vm.onClearPractice()
                                }) {
                                    // Four cases pair empty-or-filled with the language. Example:
                                    // an empty card in Thai mode shows the Thai restore label, and
                                    // a filled card in English mode shows the English clear label.
                                    Text(
                                        stringResource(
                                            when {
                                                cardEmpty && isThai -> R.string.restore_practice_th
                                                cardEmpty -> R.string.restore_practice
                                                isThai -> R.string.clear_for_new_th
                                                else -> R.string.clear_for_new
                                            }
                                        ),
                                        color = ThaiRed, fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                            // Each save relocks the cards through resetSignal.
                            PhraseCard(
                                label = stringResource(if (isThai) R.string.label_thai_th else R.string.label_thai),
                                text = state.currentThai,
                                onTextChange = { vm.onThaiChanged(it) },
                                fontSize = state.thaiFontSize,
                                isEditable = true,
                                resetSignal = state.saveSignal,
                                modifier = Modifier.pointerInput(vm) { zoomThaiOnPinch(vm) }
                            )
                            // The pronunciation card has its own font size and pinch handler, so
                            // Thai and romanization text zoom separately. Each pointerInput is
                            // keyed on vm and restarts only if the view model changes.
                            PhraseCard(
                                label = stringResource(if (isThai) R.string.label_pronunciation_th else R.string.label_pronunciation),
                                text = state.currentRomanization,
                                onTextChange = { vm.onRomanizationChanged(it) },
                                fontSize = state.romanizationFontSize,
                                isEditable = true,
                                resetSignal = state.saveSignal,
                                modifier = Modifier.pointerInput(vm) { zoomRomanizationOnPinch(vm) }
                            )
                            // The English card passes no fontSize and no pinch handler, so its
                            // text size does not follow either zoom.
                            PhraseCard(
                                label = stringResource(if (isThai) R.string.label_english_th else R.string.label_english),
                                text = state.currentEnglish,
                                onTextChange = { vm.onEnglishChanged(it) },
                                isEditable = true,
                                resetSignal = state.saveSignal
                            )
                            // CategoryCard gets the untrimmed category list built above and the
                            // same saveSignal as the text cards, so a save resets it together with
                            // them.
                            CategoryCard(
                                label = stringResource(if (isThai) R.string.label_category_th else R.string.label_category),
                                text = state.currentCategory,
                                categories = categories,
                                onTextChange = { vm.onCategoryChanged(it) },
                                isThaiMode = isThai,
                                resetSignal = state.saveSignal
                            )
                            // The expanded flag is screen-local rather than part of the view model
                            // state, so it resets to collapsed whenever the screen is composed
                            // anew.
                            TextButton(onClick = { toggleExplanation(scope, explanationExpanded, scrollState) }) {
                                ExplanationToggleText(isThai, explanationExpanded)
                            }
                            // The explanation card leaves the composition while collapsed. Its
                            // text then lives only in the view model's currentMeaning and comes
                            // back when the card is expanded again.
                            if (explanationExpanded.value) {
                                PhraseCard(
                                    label = stringResource(if (isThai) R.string.label_explanation_th else R.string.label_explanation),
                                    text = state.currentMeaning,
                                    onTextChange = { vm.onMeaningChanged(it) },
                                    isEditable = true,
                                    resetSignal = state.saveSignal
                                )
                            }
                        }
                        // Keeps the end of the card clear of the Saved button.
                        Spacer(modifier = Modifier.height(72.dp))
                    }
                }
            }

            // Menu of the top bar's menu button.
            Box(modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 56.dp)) {
                // The menu's open state is menuOpen. The enclosing Box sits 56 dp below the status
                // bar at the top end of the screen, which puts the menu under the top app bar.
                DropdownMenu(expanded = isMenuOpen(menuOpen), onDismissRequest = { setMenuOpen(menuOpen, false) }) {
                    // The menu is closed before navigating, so it is not still open when the user
                    // comes back to this screen.
                    DropdownMenuItem(
                        text = ComposableSingletonsMainScreenKt.installationDetailsTitle,
                        onClick = {
                            setMenuOpen(menuOpen, false)
                            onNavigateToInstallationDetails()
                        }
                    )
                    // Unlike the drawer's mode item, this toggles the mode with no confirmation.
                    // It also leaves the Essentials panel as it is, since AppModeButton does not
                    // touch essentialsOpen.
                    AppModeButton(vm, scope, drawerState, menuOpen)
                    DismissButton(menuOpen)
                }
            }

            // Essentials panel, opened by a leftward swipe and slid in from the end edge.
            AnimatedVisibility(
                visible = isSheetShown(essentialsOpen),
                modifier = Modifier.align(Alignment.CenterEnd),
                enter = slideInHorizontally { it },
                exit = slideOutHorizontally { it }
            ) {
                // The panel takes the full height and 85 percent of the width, aligned to the end
                // edge. The slide offsets of one full width start and end it just off screen.
                Surface(
                    modifier = Modifier.fillMaxHeight().fillMaxWidth(0.85f),
                    color = appPageBackground(),
                    shadowElevation = 8.dp
                ) {
                    Box(modifier = Modifier.statusBarsPadding().navigationBarsPadding()) {
                        // The list and its open flag go to EssentialsDrawerContent. Pressing close
                        // or choosing a phrase there writes false to the flag, which slides the
                        // panel out.
                        EssentialsDrawerContent(vm, essentials, essentialsOpen, uiState, isThai)
                    }
                }
            }
        }
    }

    // --- Dialogs ---
    if (isDialogShown(showModeDialog)) {
        // Confirming hides the dialog first. onAppModeToggle then toggles the mode, hides the
        // Essentials panel and closes the drawer.
        AlertDialog(
            onDismissRequest = { setDialogShown(showModeDialog, false) },
            confirmButton = {
                TextButton(
                    onClick = {
                        setDialogShown(showModeDialog, false)
                        onAppModeToggle(vm, scope, essentialsOpen, drawerState)
                    },
                    content = ComposableSingletonsMainScreenKt.confirmButton
                )
            },
            dismissButton = {
                TextButton(onClick = { setDialogShown(showModeDialog, false) }, content = ComposableSingletonsMainScreenKt.cancelButton)
            },
            title = ComposableSingletonsMainScreenKt.drawerModeTitle,
            text = ComposableSingletonsMainScreenKt.confirmModeChangeMessage
        )
    }

    // Confirming dismisses the alert, reports the visit through onOpenedTtsSettings, and then
    // starts a settings screen by its action string. runCatching absorbs the exception thrown when
    // no app handles that action.
    if (state.showTtsAlert) {
        AlertDialog(
            onDismissRequest = { vm.dismissTtsAlert() },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.dismissTtsAlert()
                        vm.onOpenedTtsSettings()
                        runCatching { context.startActivity(Intent("com.android.settings.TTS_SETTINGS")) }
                    },
                    content = ComposableSingletonsMainScreenKt.ttsAlertConfirmButton
                )
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissTtsAlert() }, content = ComposableSingletonsMainScreenKt.ttsAlertNotNowButton)
            },
            title = ComposableSingletonsMainScreenKt.ttsAlertTitle,
            text = ComposableSingletonsMainScreenKt.ttsAlertMessage
        )
    }

    // Same shape as the speech alert, but it opens the input method settings through the public
    // Settings action and makes no extra view model call.
    if (state.showKeyboardAlert) {
        AlertDialog(
            onDismissRequest = { vm.dismissKeyboardAlert() },
            confirmButton = {
                TextButton(
                    onClick = {
                        vm.dismissKeyboardAlert()
                        runCatching { context.startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)) }
                    },
                    content = ComposableSingletonsMainScreenKt.keyboardAlertConfirmButton
                )
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissKeyboardAlert() }, content = ComposableSingletonsMainScreenKt.keyboardAlertNotNowButton)
            },
            title = ComposableSingletonsMainScreenKt.keyboardAlertTitle,
            text = ComposableSingletonsMainScreenKt.keyboardAlertMessage
        )
    }

    // The dialog closes itself and then calls upgradeClick with the uiState holder. The plan
    // picked with the radio buttons below is therefore read at the moment of the click.
    if (state.showUpgradeDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissUpgradeDialog() },
            confirmButton = {
                TextButton(onClick = {
                    vm.dismissUpgradeDialog()
                    upgradeClick(scope, vm, activity, drawerState, uiState)
                }) {
                    Text(stringResource(if (isThai) R.string.buy_now_th else R.string.buy_now))
                }
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissUpgradeDialog() }) {
                    Text(stringResource(if (isThai) R.string.cancel_th else R.string.cancel))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.upgrade_limit_title_th else R.string.upgrade_limit_title)) },
            text = {
                Column {
                    Text(stringResource(if (isThai) R.string.upgrade_limit_msg_th else R.string.upgrade_limit_msg))
                    Spacer(modifier = Modifier.height(8.dp))
                    // The whole row and its RadioButton both call onPaymentTypeToggle, so a tap
                    // anywhere on the row picks that plan. false means monthly and true means
                    // lifetime, matching isLifetimeSelected.
                    Row(modifier = Modifier.fillMaxWidth().clickable { vm.onPaymentTypeToggle(false) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = !state.isLifetimeSelected, onClick = { vm.onPaymentTypeToggle(false) })
                        Text("${stringResource(if (isThai) R.string.upgrade_monthly_th else R.string.upgrade_monthly)} ${state.monthlyPrice}")
                    }
                    Row(modifier = Modifier.fillMaxWidth().clickable { vm.onPaymentTypeToggle(true) }, verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selected = state.isLifetimeSelected, onClick = { vm.onPaymentTypeToggle(true) })
                        Text("${stringResource(if (isThai) R.string.upgrade_lifetime_th else R.string.upgrade_lifetime)} ${state.lifetimePrice}")
                    }
                }
            }
        )
    }

    // This dialog, like the search limit, bespoke limit and lookups info dialogs, only informs.
    // Its single OK button and its outside dismiss both call the same dismiss method.
    if (state.showNoInternetDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissNoInternetDialog() },
            confirmButton = {
                TextButton(onClick = { vm.dismissNoInternetDialog() }) {
                    Text(stringResource(if (isThai) R.string.ok_th else R.string.ok))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.internet_error_title_th else R.string.internet_error_title)) },
            text = { Text(stringResource(if (isThai) R.string.internet_error_msg_th else R.string.internet_error_msg)) }
        )
    }

    if (state.showSearchLimitDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissSearchLimitDialog() },
            confirmButton = {
                TextButton(onClick = { vm.dismissSearchLimitDialog() }) {
                    Text(stringResource(if (isThai) R.string.ok_th else R.string.ok))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.search_limit_title_th else R.string.search_limit_title)) },
            text = { Text(stringResource(if (isThai) R.string.search_limit_msg_th else R.string.search_limit_msg)) }
        )
    }

    // Confirming looks the query up online despite the quality warning.
    if (state.showBespokeWarningDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissBespokeWarning() },
            confirmButton = {
                TextButton(onClick = {
                    vm.dismissBespokeWarning()
                    vm.onLookup(forceApi = true)
                }) {
                    Text(stringResource(if (isThai) R.string.bespoke_warning_confirm_th else R.string.bespoke_warning_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissBespokeWarning() }) {
                    Text(stringResource(if (isThai) R.string.cancel_th else R.string.cancel))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.bespoke_warning_title_th else R.string.bespoke_warning_title)) },
            text = { Text(stringResource(if (isThai) R.string.bespoke_warning_msg_th else R.string.bespoke_warning_msg)) }
        )
    }

    if (state.showBespokeLimitDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissBespokeLimitDialog() },
            confirmButton = {
                TextButton(onClick = { vm.dismissBespokeLimitDialog() }) {
                    Text(stringResource(if (isThai) R.string.ok_th else R.string.ok))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.bespoke_limit_title_th else R.string.bespoke_limit_title)) },
            text = { Text(stringResource(if (isThai) R.string.bespoke_limit_msg_th else R.string.bespoke_limit_msg)) }
        )
    }

    if (state.showLookupsInfoDialog) {
        AlertDialog(
            onDismissRequest = { vm.dismissLookupsInfoDialog() },
            confirmButton = {
                TextButton(onClick = { vm.dismissLookupsInfoDialog() }) {
                    Text(stringResource(if (isThai) R.string.ok_th else R.string.ok))
                }
            },
            title = { Text(stringResource(if (isThai) R.string.lookups_info_title_th else R.string.lookups_info_title)) },
            text = { Text(stringResource(if (isThai) R.string.lookups_info_msg_th else R.string.lookups_info_msg)) }
        )
    }

    // Confirming opens the website shown in the drawer.
    if (state.showWebsiteDialog) {
        // The dialog is dismissed before the site is opened. runCatching absorbs the failure when
        // no app can open the address, so the screen keeps running.
        AlertDialog(
            onDismissRequest = { vm.dismissWebsiteDialog() },
            confirmButton = {
                TextButton(onClick = {
                    vm.dismissWebsiteDialog()
                    runCatching { uriHandler.openUri("https://www.flashcards.example") }
                }) {
                    Text(stringResource(if (isThai) R.string.ok_th else R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { vm.dismissWebsiteDialog() }) {
                    Text(stringResource(if (isThai) R.string.cancel_th else R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.app_name)) },
            text = { Text("www.flashcards.example") }
        )
    }
}

private fun closeDrawerClick(scope: CoroutineScope, state: DrawerState) {
    scope.launch { state.close() }
}

/**
 * Shows at most one counter before the menu button. The open-unlock label wins over the
 * remaining-lookups count. A pro user without the open unlock sees only the menu icon. Example:
 * isUnlockedByOpen true with isPro false shows just the open label.
 */
@Composable
private fun RowScope.mainTopBarActions(
    th: Boolean,
    model: MainViewModel,
    onOpenMenu: () -> Unit,
    ui: State<MainUiState>,
) {
    when {
        ui.value.isUnlockedByOpen -> {
            Text(
                text = if (th) stringResource(R.string.lookups_open_short_th) else stringResource(R.string.lookups_open_short),
                color = Color.White.copy(alpha = 0.95f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(end = 4.dp)
            )
        }
        // remainingLookups fills the format argument of the string. The click lambda is remembered
        // per model, so the modifier does not get a new lambda on each recomposition.
        !ui.value.isPro -> {
            // Remaining free lookups; tapping shows the lookups info
            Text(
                text = if (th) stringResource(R.string.lookups_left_short_th, ui.value.remainingLookups)
                else stringResource(R.string.lookups_left_short, ui.value.remainingLookups),
                color = Color.White.copy(alpha = 0.95f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .clickable(onClick = remember(model) { { model.onLookupsInfoClick() } })
                    .padding(start = 4.dp, end = 8.dp, top = 6.dp, bottom = 6.dp)
            )
        }
    }
    // The menu button only calls onOpenMenu, which sets menuOpen. The menu itself is drawn by the
    // overlay Box in MainScreen.
    IconButton(onClick = onOpenMenu, content = ComposableSingletonsMainScreenKt.menuIcon)
}

@Composable
private fun SearchFieldDecoration(
    hint: String,
    ui: State<MainUiState>,
    innerTextField: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        if (ui.value.searchQuery.isEmpty()) {
            Text(
                text = hint,
                color = if (ui.value.isFirstRun && ui.value.onboardingStep == 0) ThaiRed else Color.Gray,
                fontSize = 13.sp,
                fontWeight = if (ui.value.isFirstRun && ui.value.onboardingStep == 0) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
            )
        }
        innerTextField()
    }
}

private fun clearSearchAndLookups(
    model: MainViewModel,
    focusManager: FocusManager,
    isActive: MutableState<Boolean>,
) {
    isActive.value = false
    model.onClear()
    focusManager.clearFocus()
}

// Label of the save button; offers "favorite" for a looked-up, unchanged entry that is not yet a favorite.
@Composable
private fun RowScope.FavoriteButtonLabel(
    thai: Boolean,
    uiState: State<MainUiState>
) {
    // A delegated read, so the label recomposes whenever uiState changes.
    val state by uiState
    // All four must hold: a stored entry is being edited, it came from a lookup, it is not yet a
    // favorite, and nothing has been edited. Any edit sets hasUnsavedChanges, and the label goes
    // back to save.
    val isFav = state.editingId != null && state.isLookupPerformed && !state.currentIsFavorite && !state.hasUnsavedChanges
    val label = when {
        isFav && thai -> stringResource(R.string.favorite_btn_th)
        isFav -> stringResource(R.string.favorite_btn)
        thai -> stringResource(R.string.save_th)
        else -> stringResource(R.string.save)
    }
    Text(
        label,
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}

// Toggles the explanation; expanding it also scrolls the screen.
private fun toggleExplanation(
    scope: CoroutineScope,
    explanationExpanded: MutableState<Boolean>,
    scrollState: ScrollState
) {
    // The old value decides whether to scroll. Closing the explanation flips the flag and never
    // scrolls.
    val wasExpanded = explanationExpanded.value
    explanationExpanded.value = !wasExpanded
    if (!wasExpanded) {
        scope.launch {
            // The scroll runs on the screen's scope, so it is cancelled if MainScreen leaves the
            // composition during the animation. maxValue is read when the coroutine starts.
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }
}

/**
 * The label names what the next tap does: hide while expanded, show while collapsed. The colour is
 * white under the app's dark theme and ThaiBlue otherwise.
 */
@Composable
private fun RowScope.ExplanationToggleText(
    thai: Boolean,
    explanationExpanded: MutableState<Boolean>
) {
    val label = stringResource(
        if (explanationExpanded.value) {
            if (thai) R.string.hide_explanation_th else R.string.hide_explanation
        } else {
            if (thai) R.string.show_explanation_th else R.string.show_explanation
        }
    )
    Text(
        label,
        color = if (LocalAppDarkTheme.current) Color.White else ThaiBlue,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1
    )
}

// Content of the MainScreen navigation drawer: labels, theme toggle, filter
// entries, theory links and the upgrade and plan block.
@Suppress("LongMethod")
@Composable
internal fun ColumnScope.AppDrawerContent(
    model: MainViewModel,
    isThai: Boolean,
    drawerState: DrawerState,
    scope: CoroutineScope,
    onOpenTips: () -> Unit,
    onOpenGettingStarted: () -> Unit,
    onOpenTheoryCore: () -> Unit,
    onOpenTheoryDesirable: () -> Unit,
    onOpenTheorySr: () -> Unit,
    filters: List<String>,
    uiState: State<MainUiState>,
    showModeDialog: MutableState<Boolean>,
    activity: Activity,
) {
    // The drawer column scrolls on its own, so the filter list and the upgrade block stay
    // reachable when they exceed the screen height.
    Column(
        modifier = Modifier.fillMaxHeight().verticalScroll(rememberScrollState())
    ) {
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
            fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        // Tapping the address only calls onWebsiteClick. The site is opened by the website
        // dialog's confirm button in MainScreen, not here.
        Text(
            "www.flashcards.example",
            modifier = Modifier.padding(start = 16.dp, bottom = 16.dp).clickable { model.onWebsiteClick() },
            color = appLabelColor(), fontSize = 14.sp,
            textDecoration = TextDecoration.Underline
        )
        HorizontalDivider()
        Text(
            stringResource(if (isThai) R.string.drawer_mode_title_th else R.string.drawer_mode_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // The mode item shows the current direction and only raises the confirmation dialog. The
        // toggle runs after confirming. Its label uses the same strings in both modes.
        NavigationDrawerItem(
            label = { Text(if (uiState.mainUiState().appMode == AppMode.EN_TO_TH) stringResource(R.string.mode_en_to_th) else stringResource(R.string.mode_th_to_en)) },
            selected = false,
            onClick = { setDialogShown(showModeDialog, true) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(if (isThai) R.string.drawer_theme_dark_th else R.string.drawer_theme_dark),
                color = appLabelColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Checked maps to DARK and unchecked to LIGHT. Any ThemeMode other than DARK therefore
            // shows as unchecked, and the first flip stores DARK.
            Switch(
                checked = uiState.mainUiState().themeMode == ThemeMode.DARK,
                onCheckedChange = { isDark ->
                    model.onThemeModeChanged(if (isDark) ThemeMode.DARK else ThemeMode.LIGHT)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = ThaiRed
                )
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

        Text(
            text = stringResource(if (isThai) R.string.drawer_getting_started_th else R.string.drawer_getting_started),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // Each navigation item goes through a handler that starts closing the drawer and then
        // navigates without waiting for the close animation.
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.drawer_tips_th else R.string.drawer_tips)) },
            selected = false,
            onClick = { tipsClick(scope, onOpenTips, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = {
                Text(
                    stringResource(R.string.drawer_tutorial)
                )
            },
            selected = false,
            onClick = { gettingStartedClick(scope, onOpenGettingStarted, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

        Text(
            text = stringResource(if (isThai) R.string.drawer_filter_title_th else R.string.drawer_filter_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // Show all is selected when selectedFilters contains the literal All. All is also removed
        // from the filters list built in MainScreen, so it appears only here.
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.drawer_show_all_th else R.string.drawer_show_all)) },
            selected = uiState.mainUiState().selectedFilters.contains("All"),
            onClick = { filterClick(model, scope, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // Filter items toggle one entry and, unlike Show all, leave the drawer open so several can
        // be picked. The label is localized, but the raw filter string is what gets toggled and
        // compared.
        filters.forEach { filter ->
            NavigationDrawerItem(
                label = { Text(CategoryLocalizer.localize(filter, isThai)) },
                selected = uiState.mainUiState().selectedFilters.contains(filter),
                onClick = { model.onFilterToggled(filter) },
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
        Text(
            text = stringResource(if (isThai) R.string.drawer_theory_title_th else R.string.drawer_theory_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_core_th else R.string.theory_link_core)) },
            selected = false,
            onClick = { theoryCoreClick(scope, onOpenTheoryCore, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_desirable_th else R.string.theory_link_desirable)) },
            selected = false,
            onClick = { theoryDesirableClick(scope, onOpenTheoryDesirable, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_sr_th else R.string.theory_link_sr)) },
            selected = false,
            onClick = { theorySrClick(scope, onOpenTheorySr, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // The upgrade block is drawn only for users who are not pro. The plan toggle here and the
        // radio buttons in the upgrade dialog write the same isLifetimeSelected flag.
        if (!uiState.mainUiState().isPro) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).background(appFieldSurface(), RoundedCornerShape(12.dp)).padding(8.dp)) {
                Text(stringResource(if (isThai) R.string.drawer_upgrade_th else R.string.drawer_upgrade), modifier = Modifier.padding(bottom = 8.dp), color = ThaiRed, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                val isDark = LocalAppDarkTheme.current
                // A pill of two equal halves. The selected half gets the ThaiBlue background with
                // white text; the other stays transparent with grey text.
                Row(modifier = Modifier.fillMaxWidth().height(36.dp).background(if (isDark) PageBgDark else Color(0xFFEEEEEE), RoundedCornerShape(18.dp)).padding(2.dp), verticalAlignment = Alignment.CenterVertically) {
                    val monthLabel = stringResource(if (isThai) R.string.plan_monthly_th else R.string.plan_monthly)
                    val lifeLabel = stringResource(if (isThai) R.string.plan_lifetime_th else R.string.plan_lifetime)
                    Box(modifier = Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(16.dp)).background(if (!uiState.mainUiState().isLifetimeSelected) ThaiBlue else Color.Transparent).clickable { model.onPaymentTypeToggle(false) }, contentAlignment = Alignment.Center) {
                        Text(text = "$monthLabel ${uiState.mainUiState().monthlyPrice}", color = if (!uiState.mainUiState().isLifetimeSelected) Color.White else Color.Gray, fontWeight = FontWeight.Bold, fontSize = 11.sp)
                    }
                    Box(modifier = Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(16.dp)).background(if (uiState.mainUiState().isLifetimeSelected) ThaiBlue else Color.Transparent).clickable { model.onPaymentTypeToggle(true) }, contentAlignment = Alignment.Center) {
                        Text(text = "$lifeLabel ${uiState.mainUiState().lifetimePrice}", color = if (uiState.mainUiState().isLifetimeSelected) Color.White else Color.Gray, fontWeight = FontWeight.Bold, fontSize = 11.sp)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The State holder is passed rather than a copied MainUiState, so upgradeClick
                // reads the plan choice and flags current at the moment it runs.
                Button(onClick = {
                    upgradeClick(
                        scope,
                        model,
                        activity,
                        drawerState,
                        uiState
                    )
                }, modifier = Modifier.fillMaxWidth().height(40.dp), shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = ThaiRed)) {
                    Text(text = stringResource(if (isThai) R.string.buy_now_th else R.string.buy_now), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

// Drawer and menu click handlers used by MainScreen.

// Close the drawer and run the menu item's action.
private fun tipsClick(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    // launch returns at once, so onClick runs while the drawer is still animating closed. The
    // other navigation handlers below follow the same order.
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and run the menu item's action.
private fun gettingStartedClick(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Set the filter to "All", then close the drawer.
private fun filterClick(model: MainViewModel, scope: CoroutineScope, drawerState: DrawerState) {
    // The filter change comes before the close, the reverse of the navigation handlers. Neither
    // step waits for the drawer.
    model.onFilterToggled("All")
    scope.launch { drawerState.close() }
}

// Close the drawer and run the menu item's action.
private fun theoryCoreClick(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and run the menu item's action.
private fun theoryDesirableClick(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and run the menu item's action.
private fun theorySrClick(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and start the upgrade for the selected plan.
private fun upgradeClick(
    scope: CoroutineScope,
    model: MainViewModel,
    activity: Activity,
    drawerState: DrawerState,
    state: State<MainUiState>
) {
    // The close is launched first, and the purchase call runs at once with the activity. The same
    // path serves the drawer button and the upgrade dialog.
    scope.launch { drawerState.close() }
    // true starts the lifetime purchase and false the monthly one. The value is read from the
    // State when the click runs, not when the button was composed.
    if (state.mainUiState().isLifetimeSelected) {
        model.onUpgradeLifetime(activity)
    } else {
        model.onUpgradeMonthly(activity)
    }
}

/**
 * The header holds the red top app bar, the blue search row and, while isLoading is set, a thin
 * progress bar. It receives a plain MainUiState, so it recomposes with every state change in
 * MainScreen.
 */
@Composable
private fun MainScreenHeader(
    scope: CoroutineScope,
    drawerState: DrawerState,
    thaiMode: Boolean,
    model: MainViewModel,
    onActionClick: () -> Unit,
    uiState: MainUiState,
    searchActive: Boolean,
    imeController: SoftwareKeyboardController?,
    coachOffset: Float,
    searchFocusRequester: FocusRequester,
    focusManager: FocusManager,
    isSearchFocused: Boolean,
    onSearchFocusChange: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier.statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // --- Standard Top App Bar (Menu Icon) ---
        TopAppBar(
            title = { },
            navigationIcon = {
                IconButton(onClick = { scope.launch { drawerState.open() } }) {
                    Icon(Icons.Default.Menu, contentDescription = stringResource(R.string.menu))
                }
            },
            actions = { mainTopBarActions(thaiMode, model, onActionClick, rememberUpdatedState(uiState)) },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = ThaiRed
            )
        )

        // --- Integrated Search Header ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThaiBlue)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // --- Quirky Search Input Container ---
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(42.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .border(1.dp, ThaiRed, RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // During the first onboarding step the prompt invites the first search and
                        // follows thaiMode. Otherwise it follows the direction: EN_TO_TH gets the
                        // English prompt and any other mode the Thai one.
                        val searchPrompt = if (uiState.isFirstRun && uiState.onboardingStep == 0) {
                            if (thaiMode) stringResource(R.string.search_prompt_first_run_th)
                            else stringResource(R.string.search_prompt_first_run)
                        } else {
                            if (uiState.appMode == AppMode.EN_TO_TH) stringResource(R.string.search_prompt_en)
                            else stringResource(R.string.search_prompt_th)
                        }

                        // The field is read-only until search is marked open, so the first tap
                        // lands on the overlay below. Focus gained any other way also marks search
                        // open through onFocusChanged.
                        BasicTextField(
                            value = uiState.searchQuery,
                            onValueChange = { model.onSearchQueryChanged(it) },
                            modifier = Modifier
                                .weight(1f)
                                .graphicsLayer {
                                    // Reading coachOffset inside graphicsLayer changes only the
                                    // layer. Outside the nudge, MainScreen passes 0 and this check
                                    // skips setting translationX.
                                    if (uiState.isFirstRun && uiState.onboardingStep == 0) {
                                        translationX = coachOffset
                                    }
                                }
                                .focusRequester(searchFocusRequester)
                                .onFocusChanged { if (it.isFocused) onSearchFocusChange(true) },
                            readOnly = !isSearchFocused,
                            textStyle = TextStyle(
                                color = Color.Black,
                                fontSize = 15.sp
                            ),
                            singleLine = true,
                            cursorBrush = SolidColor(if (isSearchFocused) ThaiRed else Color.Transparent),
                            decorationBox = { innerTextField ->
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                                    // The prompt sits behind innerTextField in the same Box and
                                    // shows only while the query is empty.
                                    if (uiState.searchQuery.isEmpty()) {
                                        Text(
                                            text = searchPrompt,
                                            color = Color.Black.copy(alpha = 0.5f),
                                            fontSize = 15.sp,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )

                        // When search opens, focus is requested 300 ms later. If isSearchFocused
                        // turns false first, the key change cancels the delay and no focus is
                        // requested.
                        LaunchedEffect(isSearchFocused) {
                            if (isSearchFocused) {
                                delay(300)
                                searchFocusRequester.requestFocus()
                            }
                        }
                        
                        // The clear button empties the query, clears focus and then marks search
                        // closed. The field goes back to read-only with a hidden cursor.
                        if (uiState.searchQuery.isNotEmpty()) {
                            IconButton(
                                onClick = {
                                    model.onSearchQueryChanged("")
                                    focusManager.clearFocus()
                                    onSearchFocusChange(false)
                                },
                                modifier = Modifier.size(24.dp)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.search_cancel), tint = Color.Black, modifier = Modifier.size(18.dp))
                            }
                        }
                    }
                    
                    // While the field is read-only, a tap on this overlay switches it to editing
                    if (!isSearchFocused) {
                        // The overlay covers the whole input box only while search is closed. A
                        // tap marks search open, which lifts read-only and starts the delayed
                        // focus request above.
                        Box(modifier = Modifier.matchParentSize().pointerInput(Unit) {
                            detectTapGestures(onTap = { 
                                onSearchFocusChange(true)
                            })
                        })
                    }
                }

                // --- Character Limit Indicator (Subtle) ---
                if (uiState.searchQuery.length > 40) {
                    // The counter appears from 41 characters and counts against 60, turning red at
                    // 60 or more. Example: a 45-character query shows 45/60 in white.
                    Text(
                        text = "${uiState.searchQuery.length}/60",
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = if (uiState.searchQuery.length >= 60) Color.Red else Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    // Without the counter, a fixed 8 dp gap keeps the search button apart from the
                    // input box.
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // --- Quirky Search Button ---
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(if (searchActive) ThaiRed else LightThaiBlue)
                        .clickable { imeController?.hide(); model.onLookup() },
                    contentAlignment = Alignment.Center
                ) {
                    // The button is red with a white icon when the query is not empty, and light
                    // blue with a blue icon otherwise. Its click, on the Box above, hides the
                    // keyboard and calls onLookup with default arguments.
                    Icon(
                        painter = painterResource(R.drawable.ic_search_web),
                        contentDescription = stringResource(if (thaiMode) R.string.lookup_local_and_internet_th else R.string.lookup_local_and_internet),
                        modifier = Modifier.size(30.dp),
                        tint = if (searchActive) Color.White else ThaiBlue
                    )
                }
            }
        }

        // The progress bar is indeterminate and shows only while isLoading is true, below the
        // search row.
        if (uiState.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = ThaiRed,
                trackColor = Color.White.copy(alpha = 0.3f)
            )
        }
    }
}

// The controls row of the main screen, holding the speak button, the speech-rate slider and the
// save button with its flash.
@Composable
private fun MainScreenControls(
    viewModel: MainViewModel,
    uiState: State<MainUiState>,
    pulseScale: State<Float>,
    useThai: Boolean
) {
    // A delegated read of uiState. The Save border is 2 dp when there are unsaved changes or
    // during the pulse. It is red only for unsaved changes outside the pulse, and otherwise it is
    // 1 dp and white.
    val state by uiState
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ── 1. SPEAK ──
        Button(
            onClick = { viewModel.onSpeak() },
            modifier = Modifier.height(40.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ThaiRed),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Text(
                text = "🔊 ${stringResource(if (useThai) R.string.speak_th else R.string.speak)}",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.width(8.dp))

        // ── 2. RATE ──
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Rates of 0.95 and above show as 1x; lower rates show one decimal. Example: 0.62
            // shows 0.6x and 0.96 shows 1x. String.format uses the default locale, so the decimal
            // mark can be a comma.
            val speedText = if (state.speechRate >= 0.95f) "1x" else String.format("%.1fx", state.speechRate)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(if (useThai) R.string.speed_label_th else R.string.speed_label),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = speedText,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The slider spans 0.3 to 1.0. onValueChange fires on each drag step, so the view
            // model gets every intermediate rate.
            Slider(
                value = state.speechRate,
                onValueChange = { viewModel.onSpeechRateChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(28.dp),
                valueRange = 0.3f..1.0f,
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = Color.White,
                    inactiveTrackColor = Color.Gray
                )
            )
        }

        // ── 3. SAVE ──
        Spacer(Modifier.width(8.dp))
        // This is remembered so flashOnSaveSignal can change it across recompositions. While it is
        // true, the Save button targets green.
        val isSaving = remember { mutableStateOf(false) }
        // Keyed on saveSignal, so each new value cancels a running flashOnSaveSignal and starts
        // another. It also runs once when the row first enters composition.
        LaunchedEffect(state.saveSignal) {
            flashOnSaveSignal(uiState, isSaving, viewModel)
        }

        // ── PULSE LOGIC ──
        // Pulse the Save button while the first-run onboarding is on step 1.
        val shouldPulseSave = state.isFirstRun && state.onboardingStep == 1

        // Saving and the onboarding pulse both aim at green. When neither holds, the button
        // settles on ThaiBlue.
        val colorTarget = when {
            isSaving.value -> Color.Green
            shouldPulseSave -> Color.Green
            else -> ThaiBlue
        }

        // The spec follows shouldPulseSave. While pulsing, an infinite reverse repeat swings the
        // colour back and forth; otherwise a 300 ms tween moves to the target once. Example: a
        // save outside onboarding fades to green in 300 ms and back once isSaving clears.
        val animatedColor by animateColorAsState(
            targetValue = colorTarget,
            animationSpec = if (shouldPulseSave) {
                infiniteRepeatable(animation = tween(600), repeatMode = RepeatMode.Reverse)
            } else {
                tween(300)
            },
            label = "SaveFlash"
        )

        // ── SAVE BUTTON ──
        Button(
            onClick = { viewModel.onSave() },
            modifier = Modifier
                .height(40.dp)
                .graphicsLayer {
                    // The scale reads pulseScale only during the pulse. Outside it, the layer
                    // keeps scale 1 and does not read the animation each frame.
                    if (shouldPulseSave) {
                        scaleX = pulseScale.value
                        scaleY = pulseScale.value
                    }
                },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = animatedColor),
            border = BorderStroke(
                width = if (state.hasUnsavedChanges || shouldPulseSave) 2.dp else 1.dp,
                color = if (state.hasUnsavedChanges && !shouldPulseSave) Color.Red else Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        ) {
            // FavoriteButtonLabel extends RowScope, so it has to be called from inside the button's
            // content lambda.
            FavoriteButtonLabel(useThai, uiState)
        }
    }
}

/**
 * Fills the Essentials panel with a header and close button, the optional coach card, and then
 * either an empty note or the reorderable list. It closes the panel by writing false to
 * showDrawer, the flag that drives AnimatedVisibility.
 */
@Composable
private fun EssentialsDrawerContent(
    vm: MainViewModel,
    essentials: List<PhraseEntity>,
    showDrawer: MutableState<Boolean>,
    st: State<MainUiState>,
    isThaiUi: Boolean
) {
    Column(
        Modifier
            .fillMaxSize()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_drawer_title_th else R.string.essentials_drawer_title
                ),
                Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                color = appLabelColor(),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
            // Closing only writes the panel flag; nothing in the view model changes.
            IconButton(onClick = { showDrawer.value = false }) {
                Icon(Icons.Outlined.Close, contentDescription = "Close")
            }
        }
        HorizontalDivider()

        // The coach card shows while showEssentialsCoach is set and goes away once the got-it
        // button calls dismissEssentialsCoach.
        if (st.mainUiState().showEssentialsCoach) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .background(Color(0xFFFFF3CD), RoundedCornerShape(10.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                EarbudCoachGraphic(Modifier.align(Alignment.CenterHorizontally))
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(
                        if (isThaiUi) R.string.essentials_coach_title_th else R.string.essentials_coach_title
                    ),
                    color = ThaiBlue,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(
                        if (isThaiUi) R.string.essentials_coach_msg_th else R.string.essentials_coach_msg
                    ),
                    color = ThaiBlue,
                    fontSize = 13.sp,
                    lineHeight = 16.sp
                )
                TextButton(
                    onClick = { vm.dismissEssentialsCoach() },
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text(
                        stringResource(
                            if (isThaiUi) R.string.essentials_coach_got_it_th else R.string.essentials_coach_got_it
                        ),
                        color = ThaiRed,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // With no essentials, only the empty note shows. The reorder hint and the list appear from
        // one item on.
        if (essentials.isEmpty()) {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_drawer_empty_th else R.string.essentials_drawer_empty
                ),
                modifier = Modifier.padding(16.dp),
                color = Color.Gray
            )
        } else {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_reorder_hint_th else R.string.essentials_reorder_hint
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color.Gray,
                fontSize = 12.sp
            )
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Up is disabled on the first row and down on the last, so moveEssentialInDrawer
                // is called only for moves that stay inside the list; true means up. Example: with
                // three items, only the middle row has both arrows enabled.
                essentials.forEachIndexed { index, p ->
                    val label = if (isThaiUi) p.thaiText else p.englishText
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            IconButton(
                                onClick = { vm.moveEssentialInDrawer(p.id, true) },
                                enabled = index > 0
                            ) {
                                Icon(Icons.Outlined.KeyboardArrowUp, contentDescription = "Move up")
                            }
                            IconButton(
                                onClick = { vm.moveEssentialInDrawer(p.id, false) },
                                enabled = index < essentials.lastIndex
                            ) {
                                Icon(Icons.Outlined.KeyboardArrowDown, contentDescription = "Move down")
                            }
                        }
                        // A row is highlighted when its id matches the entry being edited on the
                        // practice card.
                        val selected = st.mainUiState().editingId == p.id
                        // Choosing a phrase closes the panel before the view model activates it,
                        // so the slide-out starts as the card updates.
                        NavigationDrawerItem(
                            label = { Text(label) },
                            selected = selected,
                            onClick = {
                                showDrawer.value = false
                                vm.onEssentialPhraseActivated(p)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(NavigationDrawerItemDefaults.ItemPadding)
                        )
                    }
                }
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Runs after the mode dialog is confirmed. It toggles the mode and hides the Essentials panel,
 * whose list is built for the current mode. It then starts closing the drawer.
 */
private fun onAppModeToggle(
    vm: MainViewModel,
    scope: CoroutineScope,
    showDrawer: MutableState<Boolean>,
    drawerState: DrawerState
) {
    vm.onAppModeToggle()
    showDrawer.value = false
    scope.launch { drawerState.close() }
}

// Readers for state values observed by MainScreen.
private fun animatedColor(state: State<Color>): Color = state.value

/**
 * Returns the current value. Calling it inside a composable subscribes that composable to every
 * change of the UI state.
 */
internal fun State<MainUiState>.mainUiState(): MainUiState = value

private fun State<List<PhraseEntity>>.phraseList(): List<PhraseEntity> = value

/**
 * Called only while the search nudge runs, so the per-frame animation value is read just during
 * that step.
 */
private fun firstAnimatedFloat(state: State<Float>): Float = state.value

private fun secondAnimatedFloat(state: State<Float>): Float = state.value

private fun thirdAnimatedFloat(state: State<Float>): Float = state.value
