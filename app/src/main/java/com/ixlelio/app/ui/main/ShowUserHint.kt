package com.ixlelio.app.ui.main

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.ixlelio.app.R

/** Shows the localized snackbar for the pending [MainUiState.userHint], then consumes it. */
internal suspend fun showUserHint(
    isThaiMode: Boolean,
    context: Context,
    snackbarHostState: SnackbarHostState,
    viewModel: MainViewModel,
    uiState: State<MainUiState>,
) {
    val hint = uiState.value.userHint ?: return
    // Exhaustive over UserHint; each fixed hint picks its Thai or default string from isThaiMode.
    val text = when (hint) {
        UserHint.ENTER_SEARCH -> context.getString(
            if (isThaiMode) R.string.empty_search_hint_th
            else R.string.empty_search_hint,
        )
        UserHint.ENTER_SAVE -> context.getString(
            if (isThaiMode) R.string.empty_save_hint_th
            else R.string.empty_save_hint,
        )
        is UserHint.BillingMessage -> hint.message
    }
    snackbarHostState.showSnackbar(text)
    // Consumed only after showSnackbar returns, once the snackbar is dismissed or times out.
    viewModel.consumeUserHint()
}
