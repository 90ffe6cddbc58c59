/*
 * On each signal from the flow, records that the TTS alert was shown and sets the state flag that
 * displays it.
 */
package com.ixlelio.app.ui.main

import kotlinx.coroutines.flow.FlowCollector

private class TtsAlertCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel.installationDiagnostics.markTtsAlertShown()
        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                showTtsAlert = true,
            )
    }
}
