/*
 * Calls the filter and essentials-order methods directly and checks the state they leave. Picking
 * a category replaces All, and toggling the last category off falls back to All. Picking All
 * clears the other filters. With no saved order, the essentials are sorted by English and leave
 * out Medical. Pinning puts an id first and stores a full order of the same size.
 */
package com.ixlelio.app

import org.junit.Assert.assertEquals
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
        // Sorting the English texts again changes nothing, so the list was already in alphabetical
        // order.
        assertEquals(sorted.map { it.englishText }, sorted.map { it.englishText }.sorted())
        assertTrue(sorted.none { it.category == "Medical" })
        val last = sorted.last().id
        vm.pinEssentialToTop(last)
        val pinned = vm.orderedEssentialPhrases(phrases, preferThaiSort = false)
        assertEquals(last, pinned.first().id)
        // Pinning stores the id of every essential, not only the pinned one, so the later move has
        // a full list to work on.
        assertEquals(sorted.size, vm.uiState.value.essentialsOrderIds.size)
        // Moving the top one further up does nothing.
        vm.moveEssentialInDrawer(last, towardTop = true)
        assertEquals(last, vm.uiState.value.essentialsOrderIds.first())
    }
}
