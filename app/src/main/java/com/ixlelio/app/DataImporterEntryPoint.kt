package com.ixlelio.app

import com.ixlelio.app.util.DataImporter
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Hilt [@EntryPoint] so MainActivity can run the data import during startup. */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DataImporterEntryPoint {
    /**
     * Looked up through the application component rather than injected, because MainActivity needs
     * it before content is set.
     */
    fun dataImporter(): DataImporter
}
