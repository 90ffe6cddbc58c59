package com.ixlelio.app.ui.main

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.ThaiBlue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Label of the save button; offers "favorite" for a looked-up, unchanged entry that is not yet a favorite.
@Composable
private fun RowScope.FavoriteButtonLabel(
    thai: Boolean,
    uiState: State<MainUiState>
) {
    val state by uiState
    // Offer favoriting only for a saved entry (editingId set) that was looked up, is not yet a
    // favorite and has no pending edits; any edit turns the label back to save.
    val isFav = state.editingId != null && state.isLookupPerformed && !state.currentIsFavorite && !state.hasUnsavedChanges
    // isFav is tested before the language, so the favorite label wins in both Thai and English.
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
    val wasExpanded = explanationExpanded.value
    explanationExpanded.value = !wasExpanded
    // Scroll only when opening; collapsing leaves the scroll position alone.
    if (!wasExpanded) {
        // animateScrollTo suspends, so it runs in a coroutine on the caller's scope.
        scope.launch {
            scrollState.animateScrollTo(scrollState.maxValue)
        }
    }
}

@Composable
private fun RowScope.ExplanationToggleText(
    thai: Boolean,
    explanationExpanded: MutableState<Boolean>
) {
    // The resource id is chosen first so only one stringResource call is made.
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
