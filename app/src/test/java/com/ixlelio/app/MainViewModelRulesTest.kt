package com.ixlelio.app

import com.ixlelio.app.ui.main.AppMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules MainViewModel holds, on the running app's view model and database. */
class MainViewModelRulesTest : AppTest() {
    @Test
    fun filterTogglingKeepsAllExclusiveAndTheSetNeverEmpty() {
        acceptedPolicy()
        launch()
        vm.onFilterToggled("Medical")
        assertEquals(setOf("Medical"), vm.uiState.value.selectedFilters)
        vm.onFilterToggled("Idioms")
        vm.onFilterToggled("Medical")
        assertEquals(setOf("Idioms"), vm.uiState.value.selectedFilters)
        vm.onFilterToggled("Idioms")
        assertEquals(setOf("All"), vm.uiState.value.selectedFilters)
        vm.onFilterToggled("Medical")
        vm.onFilterToggled("All")
        assertEquals(setOf("All"), vm.uiState.value.selectedFilters)
    }

    @Test
    fun essentialsOrderPinsSavedIdsFirstThenSortsTheRest() {
        acceptedPolicy()
        launch()
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        val phrases = vm.savedPhrases.value
        val sorted = vm.orderedEssentialPhrases(phrases, preferThaiSort = false)
        assertEquals(sorted.map { it.englishText }, sorted.map { it.englishText }.sorted())
        assertTrue(sorted.none { it.category == "Medical" })
        val last = sorted.last().id
        vm.pinEssentialToTop(last)
        val pinned = vm.orderedEssentialPhrases(phrases, preferThaiSort = false)
        assertEquals(last, pinned.first().id)
        assertEquals(sorted.size, vm.uiState.value.essentialsOrderIds.size)
        // Moving the top one further up does nothing.
        vm.moveEssentialInDrawer(last, towardTop = true)
        assertEquals(last, vm.uiState.value.essentialsOrderIds.first())
    }

    @Test
    fun reconstructionHidesFortyPercentAndChecksEachGap() {
        acceptedPolicy()
        launch()
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        val base = vm.savedPhrases.value.first()
        vm.onAppModeToggle()
        assertEquals(AppMode.TH_TO_EN, vm.uiState.value.appMode)
        vm.startReconstructionChallenge(base.copy(englishText = "one two three four five"))
        val state = vm.uiState.value
        assertEquals(2, state.hiddenIndices.size)
        assertEquals(state.hiddenIndices.map { state.reconstructionWords[it] }.sorted(), state.availableWords.sorted())
        val (first, second) = state.hiddenIndices.sorted()
        vm.onWordSelected(first, state.reconstructionWords[second])
        vm.onWordSelected(second, state.reconstructionWords[first])
        assertFalse(vm.uiState.value.isCorrect)
        vm.onWordSelected(first, state.reconstructionWords[first])
        vm.onWordSelected(second, state.reconstructionWords[second])
        assertTrue(vm.uiState.value.isCorrect)
        vm.startReconstructionChallenge(base.copy(englishText = "two words"))
        assertEquals(1, vm.uiState.value.hiddenIndices.size)
        vm.startReconstructionChallenge(base.copy(englishText = "single"))
        assertNull(vm.uiState.value.challengePhrase)
    }
}
