/*
 * Tests sentence reconstruction through both the UI and the state. In the UI, a favourited phrase
 * is long-pressed in spaced recall. Its hidden words are then filled by tapping each gap and
 * choosing from a popup menu, or all at once with Show Answer; both ways end with Continue back in
 * spaced recall. Directly, startReconstructionChallenge is called on several phrases to check how
 * many words each mode hides. Gaps are found as clickable text that is not a button, and a choice
 * counts only once the state records it and the popup has closed.
 */
package com.ixlelio.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.main.MainUiState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sentence reconstruction (job 12), opened by a long press in spaced recall, and its checking rules. */
class ReconstructionTest : AppTest() {
    private val ambulance = "Please call an ambulance" // romanized in five distinct words
    /**
     * A getter, so every read sees the latest state rather than a copy taken at construction.
     */
    private val state: MainUiState get() = vm.uiState.value

    @Test
    fun longPressHidesFortyPercentEachGapIsPickedAndCheckedAndShowAnswerFillsThem() {
        startOnMain()
        favourite(ambulance)
        openSpacedRecall()
        openChallenge()
        val words = state.reconstructionWords
        assertEquals(phrase(ambulance).romanization.split(" "), words)
        // Five words at 40 % gives exactly two hidden.
        assertEquals(2, state.hiddenIndices.size)
        // Each word is on screen exactly when it is not hidden.
        words.forEachIndexed { i, word -> assertEquals(i !in state.hiddenIndices, shows(word)) }

        // Both gaps filled with each other's word: not correct. The right words: correct, and Continue leads back.
        val (first, second) = state.hiddenIndices.sorted().map { words[it] }
        pick(gap = 0, word = second)
        pick(gap = 1, word = first)
        assertFalse(state.isCorrect)
        pick(gap = 0, word = first)
        pick(gap = 1, word = second)
        waitUntil { state.isCorrect }
        textButtons().onFirst().performClick() // Continue
        backOnSpacedRecall()

        openChallenge()
        textButtons().onFirst().performClick() // Show Answer
        waitUntil { state.isCorrect }
        // Show Answer puts the right word into every hidden slot, keyed by word index.
        assertEquals(state.hiddenIndices.associateWith { words[it] }, state.userSelections)
        words.forEach { assertTrue(shows(it)) }
        textButtons().onFirst().performClick() // Continue
        backOnSpacedRecall()
    }

    @Test
    fun aChallengeNeedsTwoWordsAndHidesFortyPercentRoundedDownOfTheModesWords() {
        startOnMain()
        // Each call replaces the challenge; the state read straight after it is the new challenge.
        fun start(english: String): MainUiState = vm.startReconstructionChallenge(phrase(english)).let { state }
        // English to Thai: the romanization's words; 40 % of them, rounded down and at least one, are hidden and offered.
        mapOf("Help!" to 1, ambulance to 2, "Each knows the other's secrets" to 3).forEach { (english, hidden) ->
            val s = start(english)
            assertEquals(phrase(english).romanization.split(" "), s.reconstructionWords)
            assertEquals(hidden, s.hiddenIndices.size)
            // The offered words are exactly the hidden ones, compared sorted so the order they are
            // offered in does not matter.
            assertEquals(s.hiddenIndices.map { s.reconstructionWords[it] }.sorted(), s.availableWords.sorted())
        }
        // Every gap but one filled rightly is not yet correct.
        val s = start("Each knows the other's secrets")
        // Fills every gap but the first correctly, leaving one gap empty.
        s.hiddenIndices.drop(1).forEach { vm.onWordSelected(it, s.reconstructionWords[it]) }
        assertFalse(state.isCorrect)

        // Thai to English: the English words; a single word gives no challenge.
        vm.onAppModeToggle()
        assertEquals(AppMode.TH_TO_EN, state.appMode)
        // Four English words at 40 % is 1.6, which rounds down to one hidden word.
        assertEquals(listOf("Please", "call", "an", "ambulance"), start(ambulance).reconstructionWords)
        assertEquals(1, state.hiddenIndices.size)
        assertNull(start("Hello").challengePhrase)
    }

    private fun openChallenge() {
        compose.onNodeWithText(ambulance).performTouchInput { longClick() }
        // Waits until the challenge is on this phrase, the recall list's hint has gone, and both
        // gaps are on screen.
        waitUntil { state.challengePhrase?.englishText == ambulance && !shows(str(R.string.sr_hint_new)) && gaps().size == 2 }
    }

    /** Back on spaced recall, which has no text buttons while it lists phrases. */
    private fun backOnSpacedRecall() =
        waitUntil { shows(str(R.string.sr_hint_new)) && textButtons().fetchSemanticsNodes().isEmpty() }

    /** The gaps: tappable words that are not buttons. */
    private fun gaps() = compose.onAllNodes(
        hasClickAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text) and
            !SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
    ).fetchSemanticsNodes()

    /** Opens the [gap]-th gap's menu and picks [word]. */
    private fun pick(gap: Int, word: String) {
        // The gap's semantics id is taken here, and the node is then matched by that id, so the
        // click lands on that one node although gaps look alike.
        val id = gaps()[gap].id
        compose.onNode(SemanticsMatcher("gap $gap") { it.id == id }).performClick()
        // The choice must be clickable and inside a popup, so the same word shown in the sentence
        // is not picked.
        val choice = hasText(word) and hasClickAction() and hasAnyAncestor(isPopup())
        waitUntil { compose.onAllNodes(choice).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(choice).performClick()
        // hiddenIndices.sorted()[gap] turns a gap's place on screen into its word index: hidden
        // {3, 1} makes gap 0 index 1 and gap 1 index 3.
        waitUntil { state.userSelections[state.hiddenIndices.sorted()[gap]] == word && compose.onAllNodes(isPopup()).fetchSemanticsNodes().isEmpty() }
    }
}
