package com.ixlelio.app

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
}
