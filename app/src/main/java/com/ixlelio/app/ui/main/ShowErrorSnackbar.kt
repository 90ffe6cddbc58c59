/*
 * Displays the current error once and then clears it through the view model.
 */
package com.ixlelio.app.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

/** Surfaces [MainUiState.error] in a snackbar, then clears it. */
internal suspend fun showErrorSnackbar(
    uiState: State<MainUiState>,
    snackbarHostState: SnackbarHostState,
    viewModel: MainViewModel,
) {
    val err = uiState.value.error ?: return
    snackbarHostState.showSnackbar(err)
    // Runs only after showSnackbar returns, so cancellation mid-display leaves the error set.
    viewModel.clearError()
}
