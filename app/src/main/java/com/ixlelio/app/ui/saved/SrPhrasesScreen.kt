/*
 * Shows the phrases saved for spaced-repetition review and lets the user narrow them by how long
 * ago each was favorited. The screen collects the view model's UI state and saved phrases, and
 * keeps only those whose favoritedAt passes SpacedRepetitionEngine.matchesFilter for the active
 * filter set. The bottom bar's three SrFilterButtons toggle filters through the view model, and
 * the new state flows back into the list. Each row, drawn by SrPhraseItem, can open practice, open
 * reconstruction or start a removal. The view model then raises the confirmation dialog drawn at
 * the end of SrPhrasesScreen.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.HourglassBottom
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.rememberTooltipState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.data.SpacedRepetitionEngine
import com.ixlelio.app.data.SpacedRepetitionFilter
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.main.MainUiState
import com.ixlelio.app.ui.main.MainViewModel
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun SrPhrasesScreen(
    viewModel: MainViewModel,
    onBack: () -> Unit,
    onNavigateToPractice: () -> Unit,
    onNavigateToReconstruct: (PhraseEntity) -> Unit
) {
    // The State object is kept, and not just its value, so that activateFirstSrFilterIfNone can
    // read the current state when it runs instead of a snapshot taken at composition.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val uiState by uiStateDelegate
    // Each emission of savedPhrases or uiState recomposes the screen and reruns the filter below,
    // so the list always matches the latest toggles.
    val savedPhrases by viewModel.savedPhrases.collectAsState()

    // Filter the list based on active filters
    val currentPhrases = savedPhrases.filter { phrase ->
        SpacedRepetitionEngine.matchesFilter(
            phrase.favoritedAt,
            uiState.activeSrFilters
        )
    }

    // The title, back icon and empty-state button label come from the shared
    // ComposableSingletonsSrPhrasesScreen object, while the colors are set here.
    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsSrPhrasesScreen.srSectionTitle,
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsSrPhrasesScreen.backIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ThaiRed,
                    titleContentColor = Color.White,
                )
            )
        },
        bottomBar = {
            BottomAppBar(
                modifier = Modifier.height(110.dp),
                containerColor = ThaiBlue,
                contentPadding = PaddingValues(top = 12.dp, bottom = 12.dp)
            )
            {
                // SpaceAround gives the three buttons equal gaps across the 110dp bar, whatever
                // the screen width.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only this NEW button passes isStar, so it alone gets the red fill and white
                    // icon styling in SrFilterButton.
                    SrFilterButton(
                        icon = Icons.Filled.Star,
                        tooltipText = stringResource(R.string.sr_hint_new),
                        isSelected = uiState.activeSrFilters.contains(SpacedRepetitionFilter.NEW),
                        isStar = true,
                        onClick = { viewModel.toggleSrFilter(SpacedRepetitionFilter.NEW) }
                    )
                    // Each button reads its selected state from activeSrFilters and only asks the
                    // view model to toggle. Several filters can be on at once, and the list shows
                    // the phrases that pass matchesFilter for that whole set.
                    SrFilterButton(
                        icon = Icons.Filled.Schedule,
                        tooltipText = stringResource(R.string.sr_hint_recent),
                        isSelected = uiState.activeSrFilters.contains(SpacedRepetitionFilter.RECENT),
                        onClick = { viewModel.toggleSrFilter(SpacedRepetitionFilter.RECENT) }
                    )
                    SrFilterButton(
                        icon = Icons.Filled.HourglassBottom,
                        tooltipText = stringResource(R.string.sr_hint_older),
                        isSelected = uiState.activeSrFilters.contains(SpacedRepetitionFilter.OLDER),
                        onClick = { viewModel.toggleSrFilter(SpacedRepetitionFilter.OLDER) }
                    )
                }
            }
        },
        containerColor = appPageBackground()
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keyed on Unit, this effect starts once when the Column enters composition and is not
            // restarted by later recompositions or filter toggles. Leaving the screen and coming
            // back starts it again.
            LaunchedEffect(Unit) {
                activateFirstSrFilterIfNone(viewModel, uiStateDelegate)
            }

            // This branch also covers having no saved phrases at all, not only filters that
            // exclude everything. It offers a way to practice instead.
            if (currentPhrases.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = "No items match the selected filters.",
                            color = Color.Gray
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Button(
                            onClick = onNavigateToPractice,
                            colors = ButtonDefaults.buttonColors(containerColor = ThaiBlue),
                            content = ComposableSingletonsSrPhrasesScreen.goToPracticeLabel
                        )
                    }
                }
            } else {
                // The first item is a fixed header, and the phrase rows follow it.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    item {
                        Column(modifier = Modifier.padding(16.dp)) {
                            Text(
                                text = "Memory Challenge - select to check",
                                color = appLabelColor(),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            // The label row is left out entirely when no filter is active, so the
                            // header then shows only its title.
                            if (uiState.activeSrFilters.isNotEmpty()) {
                                FlowRow(
                                    modifier = Modifier.padding(top = 4.dp),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // The labels always appear in the order NEW, RECENT, OLDER,
                                    // whatever order the user toggled them in. The texts shown are
                                    // "Now", "Recent" and "Past".
                                    if (uiState.activeSrFilters.contains(SpacedRepetitionFilter.NEW)) {
                                        FilterLabel("Now")
                                    }
                                    if (uiState.activeSrFilters.contains(SpacedRepetitionFilter.RECENT)) {
                                        FilterLabel("Recent")
                                    }
                                    if (uiState.activeSrFilters.contains(SpacedRepetitionFilter.OLDER)) {
                                        FilterLabel("Past")
                                    }
                                }
                            }
                        }
                    }

                    // Keying rows by id lets the list keep each row's identity when a filter
                    // change adds or drops rows. Lazy lists require these keys to be unique, so
                    // two phrases with the same id would fail here.
                    items(
                        items = currentPhrases,
                        key = { it.id }
                    ) { phrase ->
                        SrPhraseItem(
                            phrase,
                            viewModel,
                            onNavigateToPractice,
                            onNavigateToReconstruct,
                            uiState
                        )
                    }
                }
            }
        }

        // The dialog lives in the view model's state, not in local state. It survives
        // recomposition and closes only through dismissSrDeleteConfirm or confirmRemoveFromSr.
        if (uiState.showSrDeleteConfirmDialog) {
            // Only TH_TO_EN picks the Thai strings. Every other mode, EN_TO_TH included, gets the
            // English ones.
            val isThai = uiState.appMode == AppMode.TH_TO_EN
            AlertDialog(
                onDismissRequest = { viewModel.dismissSrDeleteConfirm() },
                confirmButton = {
                    TextButton(onClick = { viewModel.confirmRemoveFromSr() }) {
                        Text(stringResource(if (isThai) R.string.confirm_th else R.string.confirm))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.dismissSrDeleteConfirm() }) {
                        Text(stringResource(if (isThai) R.string.cancel_th else R.string.cancel))
                    }
                },
                title = {
                    Text(stringResource(if (isThai) R.string.sr_delete_confirm_title_th else R.string.sr_delete_confirm_title))
                },
                text = {
                    Text(stringResource(if (isThai) R.string.sr_delete_confirm_msg_th else R.string.sr_delete_confirm_msg))
                }
            )
        }
    }
}

/**
 * Draws a small rounded tag used in the list header to name an active filter.
 */
@Composable
fun FilterLabel(text: String) {
    val isDark = LocalAppDarkTheme.current
    // Dark theme uses a solid grey so the tag stays visible, while light theme uses a 30%-alpha
    // light gray over the page background.
    val bgColor = if (isDark) Color(0xFF4A4A54) else Color.LightGray.copy(alpha = 0.3f)
    Surface(
        modifier = Modifier.padding(vertical = 2.dp),
        shape = RoundedCornerShape(4.dp),
        color = bgColor
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = if (isDark) Color.White else Color.DarkGray,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Draws one filter toggle in the bottom bar: an 80 by 54dp tile with an icon and a tooltip holding
 * the hint text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SrFilterButton(
    icon: ImageVector,
    tooltipText: String,
    isSelected: Boolean,
    isStar: Boolean = false,
    onClick: () -> Unit
) {
    // The tooltip state is remembered per button, so each button shows only its own hint.
    TooltipBox(
        positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(tooltipText) } },
        state = rememberTooltipState()
    ) {
        // A selected tile gets two borders: the modifier's 2dp near-white outline outside it, and
        // the Surface's own 3dp border inside it.
        Surface(
            modifier = Modifier
                .width(80.dp)
                .height(54.dp)
                .then(
                    if (isSelected) {
                        Modifier.border(BorderStroke(2.dp, Color.White.copy(alpha = 0.9f)), RoundedCornerShape(10.dp))
                    } else Modifier
                )
                .clickable { onClick() },
            shape = RoundedCornerShape(8.dp),
            color = when {
                isStar && isSelected -> ThaiRed
                isStar && !isSelected -> ThaiRed.copy(alpha = 0.4f)
                isSelected -> Color.White
                else -> Color.White
            },
            shadowElevation = if (isSelected) 8.dp else 2.dp,
            border = if (isSelected) BorderStroke(3.dp, if (isStar) Color.White else ThaiRed) else BorderStroke(1.dp, Color.LightGray)
        ) {
            Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxSize()) {
                Icon(
                    imageVector = icon,
                    contentDescription = tooltipText,
                    modifier = Modifier.size(28.dp),
                    tint = when {
                        // Star tiles always use a white icon so it stands out on red, while other
                        // tiles switch between ThaiRed when selected and dark grey when not.
                        isStar && isSelected -> Color.White
                        isStar && !isSelected -> Color.White.copy(alpha = 0.85f)
                        isSelected -> ThaiRed
                        else -> Color(0xFF5C5C5C)
                    }
                )
            }
        }
    }
}

/**
 * One phrase under review, in the mode's language first. A tap loads it into the practice card
 * and opens practice, a long press opens the reconstruction challenge for it, and the remove
 * button asks, through the view model, to take it out of review.
 */
@Composable
fun SrPhraseItem(
    phrase: PhraseEntity,
    viewModel: MainViewModel,
    onNavigateToPractice: () -> Unit,
    onNavigateToReconstruct: (PhraseEntity) -> Unit,
    uiState: MainUiState
) {
    // Only EN_TO_TH puts English first. Any other mode shows the Thai text first.
    val enToTh = uiState.appMode == AppMode.EN_TO_TH
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onClick = {
                    viewModel.selectPhrase(phrase)
                    onNavigateToPractice()
                },
                onLongClick = { onNavigateToReconstruct(phrase) }
            )
            .padding(start = 16.dp, end = 4.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the text take all the width left over, which keeps the remove button at
        // the end of the row even for long phrases.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = if (enToTh) phrase.englishText else phrase.thaiText, color = appLabelColor(), fontWeight = FontWeight.Bold, fontSize = 16.sp)
            // This line swaps the two texts relative to the line above, so the second line always
            // shows the translation of the first.
            Text(text = if (enToTh) phrase.thaiText else phrase.englishText, color = Color.Gray, fontSize = 14.sp)
        }
        // The remove button's click is consumed by the IconButton, so pressing it neither opens
        // practice nor starts reconstruction.
        IconButton(onClick = { viewModel.removeFromSr(phrase) }) {
            Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(if (uiState.appMode == AppMode.TH_TO_EN) R.string.sr_delete_confirm_title_th else R.string.sr_delete_confirm_title),
                tint = Color.Gray
            )
        }
    }
}
