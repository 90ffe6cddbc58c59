package com.ixlelio.app.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Speaks Thai and English text through the device's text-to-speech engine. */
interface TtsService {
    /** True once the engine has started and the startup Thai warm-up has run. */
    val isReady: StateFlow<Boolean>

    /**
     * True once the startup Thai warm-up has finished, whether or not a Thai voice turned out to
     * be usable, or once the engine has failed to start. MainActivity waits for it before showing
     * the Compose content.
     */
    val isWarmedUp: StateFlow<Boolean>

    /**
     * Emits when no Thai voice is usable: after the startup warm-up, or when Thai speech is asked
     * for while Thai is unavailable. An emission made before anyone collects is kept and delivered
     * to the first collector, and each emission is delivered once.
     */
    val thaiVoiceMissing: Flow<Unit>

    /** The rate is applied to every later [speak]; 1.0 is the engine's normal rate. */
    fun setSpeechRate(rate: Float)

    /** lang is "th" for Thai; any other code is treated as English. */
    fun isLanguageAvailable(lang: String): Boolean

    /** Replaces whatever is being spoken. lang is "th" for Thai; any other code speaks English. */
    fun speak(text: String, lang: String)

    /**
     * Lines describing the engine's Thai state for the installation report. InstallationDiagnostics
     * matches the exact text of "thaiUsableForSpeak: ", "localInstalled=" and "online=".
     */
    fun diagnosticsSnapshot(): String
}
