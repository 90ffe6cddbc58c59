/*
 * Hilt module telling the singleton component to supply TtsServiceImpl wherever TtsService is
 * injected, as one shared instance.
 */
package com.ixlelio.app.di

import com.ixlelio.app.service.TtsService
import com.ixlelio.app.service.TtsServiceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class ServiceModule {

    @Binds
    @Singleton
    abstract fun bindTtsService(impl: TtsServiceImpl): TtsService
}
