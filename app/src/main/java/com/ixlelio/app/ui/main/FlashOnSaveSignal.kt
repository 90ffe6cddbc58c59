package com.ixlelio.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/** Flashes the save affordance while a [MainUiState.saveSignal] is pending, then consumes it. */
internal suspend fun flashOnSaveSignal(
    uiState: State<MainUiState>,
    isFlashing: MutableState<Boolean>,
    viewModel: MainViewModel,
) {
    // Zero or negative means no save is pending.
    if (uiState.value.saveSignal <= 0L) return
    isFlashing.value = true
    delay(500)
    isFlashing.value = false
    // Consumed only after the flash, so the signal stays pending until then.
    viewModel.onSaveSignalConsumed()
}
