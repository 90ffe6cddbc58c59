/*
 * Writes MainViewModel's _uiState directly, copying the current state so that every field except
 * isPro carries over unchanged.
 */
package com.ixlelio.app.ui.main

import kotlinx.coroutines.flow.FlowCollector

private class IsProCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Boolean> {
    /**
     * Each emitted Boolean replaces isPro in the UI state.
     */
    override suspend fun emit(value: Boolean) {
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                isPro = value,
            )
    }
}
