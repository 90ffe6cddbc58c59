/*
 * Drives the essentials panel from start to finish. Stored preferences let the app start past its
 * first-run screens, and a left swipe opens the panel with its coach, which is then dismissed. The
 * first row is moved down, and a tap on a row loads that phrase on the card. The expected order is
 * taken from orderedEssentialPhrases, so the test follows whatever order that gives rather than
 * fixed phrases.
 */
package com.ixlelio.app

import android.content.Context
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import org.junit.Assert.assertEquals
import org.junit.Test

/** The essentials panel (job 9). */
class EssentialsTest : AppTest() {
    @Test
    fun swipeOpensThePanelWithItsCoachTapSelectsAndMoveReorders() {
        // commit writes synchronously, so both keys are on disk before launch starts the app.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putInt("aup_accepted_version", 1).putBoolean("is_first_run", false).commit()
        launch()
        // The panel lists saved phrases, so the swipe waits until they have loaded.
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        compose.onRoot().performTouchInput { swipeLeft() }
        waitFor(str(R.string.essentials_coach_title))
        click(str(R.string.essentials_coach_got_it))
        waitUntil { !vm.uiState.value.showEssentialsCoach }
        // The order before the move; after it, the first two ids must appear swapped.
        val essentials = vm.orderedEssentialPhrases(vm.savedPhrases.value, preferThaiSort = false)
        // Moving the first one down swaps it with the second, and the order is stored.
        compose.onAllNodesWithContentDescription("Move down").onFirst().performClick()
        waitUntil { vm.uiState.value.essentialsOrderIds.take(2) == listOf(essentials[1].id, essentials[0].id) }
        // The stored value is the ordered ids joined by commas, so it must equal the state's list
        // joined the same way.
        val stored = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("essentials_drawer_order", "")
        assertEquals(vm.uiState.value.essentialsOrderIds.joinToString(","), stored)
        click(essentials[0].englishText)
        waitUntil { vm.uiState.value.currentThai == essentials[0].thaiText }
    }
}
