package com.ixlelio.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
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
        val practised = vm.savedPhrases.value.first { it.id == vm.uiState.value.lastSelectedId }
        favourite(hospital)
        tap(str(R.string.saved_bar))
        waitFor(str(R.string.saved_overlay))
        // Opens on the practised phrase's pack: the practise item, then that pack; another pack's favourite stays out.
        waitForHeader(R.string.practise_item)
        assertTrue(shows(practised.englishText) && showsHeader(R.string.main_contents))
        assertFalse(shows(hospital) || showsHeader(R.string.favorites_title))

        tap(str(R.string.favorites_title))
        waitForHeader(R.string.favorites_title)
        assertTrue(shows(hospital))
        assertFalse(showsHeader(R.string.practise_item) || showsHeader(R.string.main_contents))

        tap(str(R.string.favorite_btn))
        waitUntil { !phrase(hospital).isFavorite && !shows(hospital) }
        assertFalse(showsHeader(R.string.favorites_title))

        // Under All the library is sorted by English; its first phrase is an Essential one, which may be deleted.
        tap(str(R.string.filter_all))
        waitForHeader(R.string.main_contents)
        val first = vm.savedPhrases.value.minBy { it.englishText.lowercase() }.englishText
        val deleteFirst = compose.onNode(hasContentDescription(str(R.string.delete)) and hasAnyAncestor(hasText(first)))
        deleteFirst.performClick()
        tap(str(R.string.cancel))
        waitUntil { !vm.uiState.value.showDeleteConfirmDialog }
        assertTrue(shows(first) && vm.savedPhrases.value.any { it.englishText == first })
        deleteFirst.performClick()
        tap(str(R.string.delete))
        waitUntil { vm.savedPhrases.value.none { it.englishText == first } && !shows(first) }
    }

    @Test
    fun librarySearchStartsAtTwoCharactersAndATapPractisesTheMatchOnMain() {
        startOnMain()
        tap(str(R.string.saved_bar))
        tap(str(R.string.filter_all))
        typeInLibrarySearch("h")
        waitForHeader(R.string.main_contents) // one character: still the list

        typeInLibrarySearch("ho")
        val matches = vm.savedPhrases.value.count { p -> listOf(p.thaiText, p.englishText, p.romanization).any { "ho" in it.lowercase() } }
        waitFor(str(R.string.search_library_matches, matches))
        assertFalse(showsHeader(R.string.main_contents))

        typeInLibrarySearch("hospital")
        waitFor(str(R.string.search_library_matches, 1))
        tap(hospital)
        onMain(leaving = str(R.string.saved_overlay))
        waitUntil { vm.uiState.value.currentEnglish == hospital }
        assertEquals(phrase(hospital).id, vm.uiState.value.lastSelectedId)
        assertEquals("", vm.uiState.value.swsSearchQuery)
        waitFor(hospital)
    }

    private fun showsHeader(id: Int) =
        compose.onAllNodes(hasText(str(id)) and !hasClickAction()).fetchSemanticsNodes().isNotEmpty()

    private fun waitForHeader(id: Int) = waitUntil { showsHeader(id) }

    /** Taps the library search field, which turns editable on the first tap, and types [text]. */
    private fun typeInLibrarySearch(text: String) {
        val field = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        fun editable() = runCatching { field.assert(SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, true)) }.isSuccess
        if (!editable()) field.performClick()
        waitUntil { editable() }
        field.performTextReplacement(text)
        waitUntil { vm.uiState.value.swsSearchQuery == text }
    }
}

// Helpers shared by the job tests of saved phrases, spaced recall, reconstruction, guides and installation details.

/** A returning user on the main screen, with the phrase packs imported and the first phrase loaded. */
internal fun AppTest.startOnMain() {
    acceptedPolicy()
    launch()
    waitUntil { vm.savedPhrases.value.isNotEmpty() && vm.uiState.value.lastSelectedId != null }
}

internal fun AppTest.phrase(english: String) = vm.savedPhrases.value.first { it.englishText == english }

/** Stores the pack phrase [english] as a favourite marked [ageMs] ago, as the heart would have then. */
internal fun AppTest.favourite(english: String, ageMs: Long = 0L) {
    val favourite = phrase(english).copy(isFavorite = true, favoritedAt = System.currentTimeMillis() - ageMs)
    runBlocking { vm.phraseRepository.updatePhrase(favourite) }
    waitUntil { phrase(english) == favourite }
}

/** Taps the clickable node labelled [label], by its text first, else by its content description. */
internal fun AppTest.tap(label: String, ignoreCase: Boolean = false) {
    val byText = hasText(label, ignoreCase = ignoreCase) and hasClickAction()
    val byDescription = hasContentDescription(label, ignoreCase = ignoreCase) and hasClickAction()
    fun found(m: SemanticsMatcher) = compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty()
    waitUntil { found(byText) || found(byDescription) }
    val node = compose.onAllNodes(if (found(byText)) byText else byDescription).onFirst()
    runCatching { node.performScrollTo() }
    node.performClick()
}

/** Saved phrases, then the arrow to spaced recall (which the app labels "Spaced Repetition"). */
internal fun AppTest.openSpacedRecall() {
    tap(str(R.string.saved_bar))
    tap(str(R.string.spaced_repetition), ignoreCase = true)
    waitUntil { shows(str(R.string.sr_hint_new)) && !shows(str(R.string.saved_overlay)) }
}

/** Waits for the main screen, with the screen left ([leaving]: a label only it shows) gone. */
internal fun AppTest.onMain(leaving: String, substring: Boolean = false) =
    waitUntil { shows(str(R.string.menu)) && !shows(leaving, substring) }

/** The system back, as the device's back key sends it. */
internal fun AppTest.pressBack() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

/**
 * Buttons labelled by text, in screen order. The app writes some labels inline (Show Answer, Next,
 * Copy, ...) rather than as string resources, so these are found by their role.
 */
internal fun AppTest.textButtons() = compose.onAllNodes(
    SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
)
