/*
 * Turns each emitted phrase list into the view model's bespoke count and Open-unlock flag, and
 * resets lookups when that unlock is lost.
 */
package com.ixlelio.app.ui.main

import com.ixlelio.app.data.PhraseEntity
import kotlinx.coroutines.flow.FlowCollector

internal class PhraseListCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<List<PhraseEntity>> {
    override suspend fun emit(value: List<PhraseEntity>) {
        // Bespoke matches the exact string only, while Open below is trimmed and case-insensitive.
        val bespokeCount = value.count { it.category == "Bespoke" }
        val hasOpenPhrases = value.any { it.category.trim().equals("Open", ignoreCase = true) }
        // Read before the state write so the earlier unlock value survives for the check below.
        val currentlyUnlocked = viewModel._uiState.value.isUnlockedByOpen

        viewModel._uiState.value =
            viewModel._uiState.value.copy(
                bespokeCount = bespokeCount,
                isUnlockedByOpen = hasOpenPhrases,
            )

        // Fires only on a change from unlocked to locked, including an empty list.
        if (currentlyUnlocked && !hasOpenPhrases) {
            viewModel.billingManager.resetLookupsToDefault()
        }
    }
}
