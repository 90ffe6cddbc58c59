package com.ixlelio.app

import com.ixlelio.app.service.TtsService
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Hilt entry point so MainActivity can obtain and warm TtsService at startup (does not block word DB import). */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface TtsWarmupEntryPoint {
    /**
     * Called on Dispatchers.Default so obtaining the service keeps work off the main thread.
     */
    fun ttsService(): TtsService
}
