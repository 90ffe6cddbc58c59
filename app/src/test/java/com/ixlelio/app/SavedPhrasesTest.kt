/*
 * Drives the saved-phrases overlay. It checks which sections show under each chip, removing a
 * favourite with the heart, and deleting with a confirmation that can be cancelled. It also checks
 * the library search. Section headers share their text with chips, so showsHeader counts only
 * nodes without a click action. The search field becomes editable only after a first tap, so
 * typeInLibrarySearch taps when needed and then waits until the text reaches swsSearchQuery.
 */
package com.ixlelio.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Saved phrases (job 10): sections, chips, heart, delete with confirmation, library search. */
class SavedPhrasesTest : AppTest() {
    private val hospital = "Where is the hospital?" // Travel pack, category Medical

    @Test
    fun sectionsFollowTheChipTheHeartUnfavouritesAndDeleteAsksFirst() {
        startOnMain()
        // The phrase on the card at start, found by lastSelectedId, decides which pack the overlay
        // opens on.
        val practised = vm.savedPhrases.value.first { it.id == vm.uiState.value.lastSelectedId }
        favourite(hospital)
        click(str(R.string.saved_bar))
        waitFor(str(R.string.saved_overlay))
        // Opens on the practised phrase's pack: the practise item, then that pack; another pack's favourite stays out.
        waitForHeader(R.string.practise_item)
        assertTrue(shows(practised.englishText) && showsHeader(R.string.main_contents))
        assertFalse(shows(hospital) || showsHeader(R.string.favorites_title))

        click(str(R.string.favorites_title))
        waitForHeader(R.string.favorites_title)
        assertTrue(shows(hospital))
        assertFalse(showsHeader(R.string.practise_item) || showsHeader(R.string.main_contents))

        // The heart clears the favourite; the phrase leaves the list and, with no favourite left,
        // so does the section header.
        click(str(R.string.favorite_btn))
        waitUntil { !phrase(hospital).isFavorite && !shows(hospital) }
        assertFalse(showsHeader(R.string.favorites_title))

        // Under All the library is sorted by English; its first phrase is an Essential one, which may be deleted.
        click(str(R.string.filter_all))
        waitForHeader(R.string.main_contents)
        // The expected first row is the smallest English text, ignoring case, matching the sort
        // under All.
        val first = vm.savedPhrases.value.minBy { it.englishText.lowercase() }.englishText
        // The delete icon is matched inside the row that holds that text, so no other row's icon
        // is pressed.
        val deleteFirst = compose.onNode(hasContentDescription(str(R.string.delete)) and hasAnyAncestor(hasText(first)))
        deleteFirst.performClick()
        // Cancel leaves the phrase stored and still shown.
        click(str(R.string.cancel))
        waitUntil { !vm.uiState.value.showDeleteConfirmDialog }
        assertTrue(shows(first) && vm.savedPhrases.value.any { it.englishText == first })
        deleteFirst.performClick()
        click(str(R.string.delete))
        waitUntil { vm.savedPhrases.value.none { it.englishText == first } && !shows(first) }
    }

    @Test
    fun librarySearchStartsAtTwoCharactersAndATapPractisesTheMatchOnMain() {
        startOnMain()
        click(str(R.string.saved_bar))
        click(str(R.string.filter_all))
        typeInLibrarySearch("h")
        waitForHeader(R.string.main_contents) // one character: still the list

        typeInLibrarySearch("ho")
        // The expected count is the phrases with "ho" in their Thai, English or romanization,
        // compared lowercased.
        val matches = vm.savedPhrases.value.count { p -> listOf(p.thaiText, p.englishText, p.romanization).any { "ho" in it.lowercase() } }
        waitFor(str(R.string.search_library_matches, matches))
        assertFalse(showsHeader(R.string.main_contents))

        typeInLibrarySearch("hospital")
        waitFor(str(R.string.search_library_matches, 1))
        click(hospital)
        onMain(leaving = str(R.string.saved_overlay))
        waitUntil { vm.uiState.value.currentEnglish == hospital }
        assertEquals(phrase(hospital).id, vm.uiState.value.lastSelectedId)
        // Tapping a match also clears the library search query.
        assertEquals("", vm.uiState.value.swsSearchQuery)
        waitFor(hospital)
    }

    private fun showsHeader(id: Int) =
        compose.onAllNodes(hasText(str(id)) and !hasClickAction()).fetchSemanticsNodes().isNotEmpty()

    private fun waitForHeader(id: Int) = waitUntil { showsHeader(id) }

    /** Taps the library search field, which turns editable on the first tap, and types [text]. */
    private fun typeInLibrarySearch(text: String) {
        val field = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        // runCatching turns the failed assertion into false, so editable() can be polled.
        fun editable() = runCatching { field.assert(SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, true)) }.isSuccess
        // A tap is sent only while the field is locked.
        if (!editable()) field.performClick()
        waitUntil { editable() }
        field.performTextReplacement(text)
        waitUntil { vm.uiState.value.swsSearchQuery == text }
    }
}
