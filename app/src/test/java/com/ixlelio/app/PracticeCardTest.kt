/*
 * Exercises the practice card through its fields and buttons. It covers edit, Save, Clear for new
 * and Restore, the reverting of unsaved edits on leaving for the saved list, and the limit on new
 * Bespoke phrases. Card fields are locked until long-pressed, so edit() presses first and retries
 * the text replacement until the field takes it. Each test waits for editingId before touching the
 * card, so that a stored phrase is loaded before anything changes.
 */
package com.ixlelio.app

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.util.RomanizationUtil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The practice card (job 5). */
class PracticeCardTest : AppTest() {
    /** A long press unlocks a card field, as on the device; then the text is typed. */
    private fun edit(current: String, replacement: String) {
        compose.onNodeWithText(current).performTouchInput { longClick() }
        // The replacement fails while the field is still locked, so it is retried until it goes
        // through.
        waitUntil { runCatching { compose.onNodeWithText(current).performTextReplacement(replacement) }.isSuccess }
    }

    @Test
    fun editSaveClearAndRestore() {
        acceptedPolicy()
        launch()
        waitUntil { vm.uiState.value.editingId != null }
        val shown = vm.uiState.value
        // Editing Thai in EN->TH writes the romanization from it; Save updates the stored row.
        edit(shown.currentThai, "สวัสดีค่ะ")
        assertEquals(RomanizationUtil.romanize("สวัสดีค่ะ"), vm.uiState.value.currentRomanization)
        // The category: a first tap unlocks the field, focus moving to another field locks it again,
        // then a first tap unlocks it and a second opens the menu of categories.
        compose.onAllNodesWithText(shown.currentCategory)[0].performClick()
        // Editing English moves focus away, which locks the category field again.
        edit(shown.currentEnglish, "Hello (said by a woman)")
        // Two taps: after the first, nothing is awaited because it == 0 passes at once; after the
        // second, the wait holds until "Medical" is on more than one node, the extra node being
        // the open menu's entry.
        repeat(2) {
            compose.onAllNodesWithText(shown.currentCategory)[0].performClick()
            waitUntil(1000) { compose.onAllNodesWithText("Medical").fetchSemanticsNodes().size > 1 || it == 0 }
        }
        // The last "Medical" node is taken as the menu entry, not the category field's own text.
        compose.onAllNodesWithText("Medical").onLast().performClick()
        click(str(R.string.save))
        waitUntil {
            vm.savedPhrases.value.any {
                it.id == shown.editingId && it.englishText == "Hello (said by a woman)" && it.thaiText == "สวัสดีค่ะ" && it.category == "Medical"
            }
        }
        // A save raises saveSignal, so a value above zero shows that one went through.
        assertTrue(vm.uiState.value.saveSignal > 0)
        // Clear for new empties the card; Save then only hints; Restore brings the text back.
        click(str(R.string.clear_for_new))
        waitFor(str(R.string.restore_practice))
        assertEquals("", vm.uiState.value.currentThai)
        click(str(R.string.save))
        waitFor(str(R.string.empty_save_hint))
        click(str(R.string.restore_practice))
        waitFor("Hello (said by a woman)")
        // Restore also brings back the same editingId, so the card points at the stored row again.
        assertEquals(shown.editingId, vm.uiState.value.editingId)
    }

    @Test
    fun unsavedEditsRevertWhenLeavingTheScreen() {
        acceptedPolicy()
        launch()
        waitUntil { vm.uiState.value.editingId != null }
        val english = vm.uiState.value.currentEnglish
        edit(english, "Something else")
        assertTrue(vm.uiState.value.hasUnsavedChanges)
        // Opening the saved list with unsaved edits discards them, and the card shows the stored
        // English again.
        click(str(R.string.saved_bar))
        waitUntil { vm.uiState.value.currentEnglish == english }
        assertTrue(vm.savedPhrases.value.none { it.englishText == "Something else" })
    }

    @Test
    fun aNewBespokePhraseOverTheFreeLimitShowsTheLimitDialog() {
        acceptedPolicy()
        launch()
        waitUntil { vm.uiState.value.editingId != null }
        // Inserts 25 user-owned Bespoke rows straight into the repository, so bespokeCount reaches
        // 25 before the new phrase is tried.
        runBlocking {
            repeat(25) {
                vm.phraseRepository.insertPhrase(
                    PhraseEntity(category = "Bespoke", level = "", thaiText = "ไทย $it", romanization = "", englishText = "own $it",
                        meaning = "", example = "", createdAt = 0L, isFavorite = false, isUserOwned = true, sourcePackId = "")
                )
            }
        }
        waitUntil { vm.uiState.value.bespokeCount == 25 }
        val count = vm.savedPhrases.value.size
        // Clear for new makes the card a new Bespoke phrase.
        click(str(R.string.clear_for_new))
        waitFor(str(R.string.restore_practice))
        // The text is set through the state's change methods rather than the locked fields.
        vm.onThaiChanged("น้ำเปล่า")
        vm.onEnglishChanged("Plain water")
        click(str(R.string.save))
        waitFor(str(R.string.bespoke_limit_title))
        // The save is refused: no row is added.
        assertEquals(count, vm.savedPhrases.value.size)
        click(str(R.string.ok))
        waitUntil { !vm.uiState.value.showBespokeLimitDialog }
    }
}
