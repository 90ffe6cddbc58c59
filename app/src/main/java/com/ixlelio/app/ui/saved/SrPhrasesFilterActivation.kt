package com.ixlelio.app.ui.saved

import androidx.compose.runtime.State

import com.ixlelio.app.ui.main.MainUiState
import com.ixlelio.app.ui.main.MainViewModel

// Makes sure at least one SR filter is active
internal suspend fun activateFirstSrFilterIfNone(
    viewModel: MainViewModel,
    uiStateDelegate: State<MainUiState>,
) {
    // Acts only when the set is empty, so an existing selection is never replaced.
    if (uiStateDelegate.value.activeSrFilters.isEmpty()) {
        viewModel.activateFirstSrFilter()
    }
}
