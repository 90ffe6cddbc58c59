package com.ixlelio.app

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/** Speech (job 6): the device's engine is Robolectric's TextToSpeech. */
class SpeechTest : AppTest() {
    private val thai = Locale("th", "TH")

    @Test
    fun speakSaysTheThaiOfTheCardAtTheChosenRate() {
        ShadowTextToSpeech.addLanguageAvailability(thai)
        ShadowTextToSpeech.addVoice(Voice("th-local", thai, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, emptySet()))
        acceptedPolicy()
        launch()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The engine reports a successful start, and the app warms Thai up.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        waitUntil { vm.uiState.value.editingId != null }
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.6f) }
        waitUntil { vm.uiState.value.speechRate == 0.6f }
        click(str(R.string.speak), substring = true)
        waitUntil { shadowOf(tts).lastSpokenText == vm.uiState.value.currentThai }
        assertEquals(thai, shadowOf(tts).currentLanguage)
        assertFalse(vm.uiState.value.showTtsAlert)
        assertEquals(0.6f, context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getFloat("speech_rate", 1f))
    }

    @Test
    fun noThaiVoiceShowsTheAlertAndItsChoices() {
        acceptedPolicy()
        launch()
        waitUntil { vm.uiState.value.editingId != null }
        click(str(R.string.speak), substring = true)
        waitFor(str(R.string.tts_alert_title))
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        click(str(R.string.alert_not_now))
        waitUntil { !vm.uiState.value.showTtsAlert }
        click(str(R.string.speak), substring = true)
        click(str(R.string.tts_alert_confirm))
        waitUntil { !shows(str(R.string.tts_alert_title)) }
        assertTrue(vm.installationDiagnostics.userOpenedTtsSettings)
    }
}
