package com.ixlelio.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.thaiRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * DrawerState.close() suspends while the drawer animates, so it needs a coroutine.
 */
private fun closeDrawerClick(scope: CoroutineScope, state: DrawerState) {
    scope.launch { state.close() }
}

@Composable
private fun RowScope.mainTopBarActions(
    th: Boolean,
    model: MainViewModel,
    onOpenMenu: () -> Unit,
    ui: State<MainUiState>,
) {
    when {
        // An open unlock wins over the pro check; a pro user without it sees no label, only the
        // menu button.
        ui.value.isUnlockedByOpen -> {
            Text(
                text = if (th) stringResource(R.string.lookups_open_short_th) else stringResource(R.string.lookups_open_short),
                color = Color.White.copy(alpha = 0.95f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(end = 4.dp)
            )
        }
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
    IconButton(onClick = onOpenMenu) {
        Icon(Icons.Default.Menu, contentDescription = null, tint = Color.White)
    }
}

@Composable
private fun SearchFieldDecoration(
    hint: String,
    ui: State<MainUiState>,
    innerTextField: @Composable () -> Unit,
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        // The hint shows only while the query is empty, and is drawn first so the typed text lies
        // on top of it.
        if (ui.value.searchQuery.isEmpty()) {
            Text(
                text = hint,
                color = if (ui.value.isFirstRun && ui.value.onboardingStep == 0) thaiRed else Color.Gray,
                fontSize = 13.sp,
                fontWeight = if (ui.value.isFirstRun && ui.value.onboardingStep == 0) FontWeight.Bold else FontWeight.Normal,
                maxLines = 1,
            )
        }
        // The decoration must call innerTextField exactly once, or the field renders nothing and
        // can't be edited.
        innerTextField()
    }
}

/**
 * Focus is cleared last, after the query and lookups are reset.
 */
private fun clearSearchAndLookups(
    model: MainViewModel,
    focusManager: FocusManager,
    isActive: MutableState<Boolean>,
) {
    isActive.value = false
    model.onClear()
    focusManager.clearFocus()
}
