package com.ixlelio.app

import android.content.Context
import android.widget.TextView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartupTest : AppTest() {
    @Test
    fun firstStartShowsLoadingThenForcesThePolicyAndAcceptLeadsToMain() {
        launch(untilCompose = false)
        val status = activity.findViewById<TextView>(R.id.startup_status)
        assertTrue(status.text.toString() in listOf(str(R.string.startup_loading_phrases), str(R.string.startup_loading_speech)))
        awaitCompose()
        waitFor(str(R.string.aup_accept))
        compose.onNodeWithText(str(R.string.aup_accept)).performClick()
        waitFor(str(R.string.speak), substring = true)
        assertEquals(1, vm.uiState.value.aupAcceptedVersion)
    }

    @Test
    fun packsAreImportedOnceAndStoredPairsAreSkipped() {
        acceptedPolicy()
        launch()
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        val imported = vm.savedPhrases.value
        assertEquals(setOf("Pack.Essentials.json", "Pack.Travel.json"), imported.map { it.sourcePackId }.toSet())
        scenario.close()
        // A second start imports nothing; with its record of imported files gone, the stored pairs
        // are still not added twice.
        launch()
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        assertEquals(imported.size, vm.savedPhrases.value.size)
        scenario.close()
        context.getSharedPreferences("importer_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        launch()
        waitUntil { context.getSharedPreferences("importer_prefs", Context.MODE_PRIVATE).getStringSet("imported_files", null)?.size == 2 && vm.savedPhrases.value.isNotEmpty() }
        assertEquals(imported.size, vm.savedPhrases.value.size)
    }

    @Test
    fun decliningThePolicyClosesTheApp() {
        launch()
        click(str(R.string.aup_decline))
        waitUntil { activity.isFinishing }
        assertEquals(0, vm.uiState.value.aupAcceptedVersion)
        // The system back button declines too, and does not reveal the main screen behind the policy.
        scenario.close()
        launch()
        waitFor(str(R.string.aup_decline))
        pressBack()
        waitUntil { activity.isFinishing }
        assertEquals(0, vm.uiState.value.aupAcceptedVersion)
    }
}
