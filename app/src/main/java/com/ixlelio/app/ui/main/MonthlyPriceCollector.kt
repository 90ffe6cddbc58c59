/*
 * Writes MainViewModel's _uiState directly; each emission copies the current state so every field
 * but the monthly price carries over.
 */
package com.ixlelio.app.ui.main

import kotlinx.coroutines.flow.FlowCollector

private class MonthlyPriceCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<String> {
    /**
     * Each emitted String replaces monthlyPrice in the UI state.
     */
    override suspend fun emit(value: String) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                monthlyPrice = value,
            )
    }
}
