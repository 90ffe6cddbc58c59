/*
 * Holds the view model and writes its _uiState directly; copy keeps every other field, so only the
 * remaining lookup count changes.
 */
package com.ixlelio.app.ui.main

import kotlinx.coroutines.flow.FlowCollector

private class RemainingLookupsCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Int> {
    /**
     * Each emitted Int replaces remainingLookups in the UI state.
     */
    override suspend fun emit(value: Int) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                remainingLookups = value,
            )
    }
}
