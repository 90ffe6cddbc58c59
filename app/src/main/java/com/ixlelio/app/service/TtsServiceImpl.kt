/*
 * Wraps one Android TextToSpeech engine and reports whether Thai can be spoken. Constructing the
 * singleton starts the engine; its init callback either gives up at once or launches the Thai
 * warm-up on an IO scope, which records diagnostics, sets the Thai locale, raises the
 * missing-voice alert when no Thai voice is usable and then sets both flags. speak and
 * diagnosticsSnapshot share the same voice checks, and every utterance goes through say, which
 * reapplies locale and the stored rate before speaking.
 */
package com.ixlelio.app.service

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.Voice
import com.ixlelio.app.diagnostics.InstallationDiagnostics
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The engine is created with this singleton and warms up Thai as soon as it has started.
 * InstallationDiagnostics is taken lazily because it takes a Lazy<TtsService> in turn.
 */
@Singleton
class TtsServiceImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val diagnostics: Lazy<InstallationDiagnostics>
) : TtsService {

    private val _isReady = MutableStateFlow(false)
    override val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    private val _isWarmedUp = MutableStateFlow(false)
    override val isWarmedUp: StateFlow<Boolean> = _isWarmedUp.asStateFlow()

    /**
     * Conflated, so the warm-up's alert, raised before MainViewModel exists, waits for its first
     * collector; several alerts before a collection arrive as one.
     */
    private val thaiMissingEvents = Channel<Unit>(Channel.CONFLATED)
    override val thaiVoiceMissing: Flow<Unit> = thaiMissingEvents.receiveAsFlow()

    /**
     * Volatile so a rate set on one thread is seen by say on any other.
     */
    @Volatile private var speechRate = 1.0f

    /**
     * The warm-up runs here rather than on the main thread, where the engine calls its init
     * listener: setLanguage can take seconds while a voice is fetched, and
     * measureGoogleTtsOp("WARMUP") sleeps 400 ms after it.
     */
    private val warmupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Declared last, because the engine calls the listener from inside its constructor when it
     * cannot bind to a speech service.
     */
    private val tts = TextToSpeech(context) { status -> onInit(status) }

    override fun setSpeechRate(rate: Float) {
        speechRate = rate
    }

    /**
     * LANG_AVAILABLE is the lowest accepting result, so country and variant matches count too,
     * while missing data and unsupported languages are negative and count as unavailable.
     */
    override fun isLanguageAvailable(lang: String): Boolean =
        tts.isLanguageAvailable(localeFor(lang)) >= TextToSpeech.LANG_AVAILABLE

    /**
     * Thai that the engine does not accept raises the missing-voice alert and is not spoken. A
     * Thai request is marked and measured for the installation report.
     */
    override fun speak(text: String, lang: String) {
        // Any code other than "th" speaks US English with no voice check and no diagnostics.
        if (lang != "th") {
            say(text, Locale.US)
            return
        }
        // trySend on a conflated channel does not suspend, so speak stays an ordinary call that
        // can run on the main thread.
        if (!isLanguageAvailable("th")) {
            thaiMissingEvents.trySend(Unit)
            return
        }
        // Only a Thai request that passed the availability check is marked, and the measured block
        // wraps the whole say.
        val diag = diagnostics.get()
        diag.markUserSpeakThai()
        diag.measureGoogleTtsOp("SPEAK_THAI") { say(text, THAI) }
    }

    /**
     * For example "thaiUsableForSpeak: false" then "thaiVoices: localInstalled=0/2 online=true":
     * Thai voices installed on the device out of all Thai voices the engine lists, and whether
     * any of them needs the network.
     */
    override fun diagnosticsSnapshot(): String {
        val voices = thaiVoices()
        // A network voice never counts as installed, so localInstalled counts only voices whose
        // data is on the device.
        val localInstalled = voices.count { it.isInstalledLocally() }
        val online = voices.any { it.isNetworkConnectionRequired }
        return "thaiUsableForSpeak: ${isThaiUsableForSpeak(voices)}\n" +
            "thaiVoices: localInstalled=$localInstalled/${voices.size} online=$online"
    }

    /**
     * A failed start has nothing to warm up: the alert is raised and isWarmedUp is set at once,
     * so startup does not wait for its timeout. isReady stays false.
     */
    private fun onInit(status: Int) {
        // On failure this can run from inside the TextToSpeech constructor, before tts is
        // assigned, so this branch touches only the flows and the channel.
        if (status != TextToSpeech.SUCCESS) {
            thaiMissingEvents.trySend(Unit)
            _isWarmedUp.value = true
            return
        }
        warmupScope.launch { warmUpThai() }
    }

    /**
     * Setting Thai once at startup lets the engine load or fetch its Thai voice before the first
     * Speak. Both flags are set even when Thai is unusable, so startup is not held up by it.
     */
    private fun warmUpThai() {
        val diag = diagnostics.get()
        diag.markAppThaiWarmup()
        diag.measureGoogleTtsOp("WARMUP") { tts.setLanguage(THAI) }
        // Voices are read after setLanguage, so a voice fetched during the warm-up is counted.
        if (!isThaiUsableForSpeak(thaiVoices())) thaiMissingEvents.trySend(Unit)
        // The alert is queued before the flags change, so anyone who waits for isWarmedUp finds
        // the alert already in the channel.
        _isReady.value = true
        _isWarmedUp.value = true
    }

    private fun say(text: String, locale: Locale) {
        // The engine keeps one language for all utterances, so it is set on every call; without
        // it, English spoken after Thai would use the Thai locale.
        tts.setLanguage(locale)
        tts.setSpeechRate(speechRate)
        // QUEUE_FLUSH drops whatever is playing or queued, so the newest request always replaces
        // the previous one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null)
    }

    /** getVoices() returns null when the engine reports an error; that counts as no voices. */
    private fun thaiVoices(): List<Voice> =
        tts.voices.orEmpty().filter { it.locale.language == THAI.language }

    /**
     * Thai is usable when the engine accepts it and lists a Thai voice that is either installed
     * on the device or served over the network.
     */
    private fun isThaiUsableForSpeak(voices: List<Voice>): Boolean =
        isLanguageAvailable("th") &&
            voices.any { it.isInstalledLocally() || it.isNetworkConnectionRequired }

    /** A voice whose data the engine still has to download carries KEY_FEATURE_NOT_INSTALLED. */
    private fun Voice.isInstalledLocally(): Boolean =
        !isNetworkConnectionRequired &&
            TextToSpeech.Engine.KEY_FEATURE_NOT_INSTALLED !in features.orEmpty()

    /**
     * Matches the rule in speak: only "th" is Thai, everything else is US English.
     */
    private fun localeFor(lang: String): Locale = if (lang == "th") THAI else Locale.US

    companion object {
        /**
         * thaiVoices compares only the language part, so a Thai voice of any country counts.
         */
        private val THAI = Locale("th", "TH")
    }
}
