/*
 * Hilt module that builds the app's single Room database and hands out its PhraseDao, so every
 * injection point shares one database instance.
 */
package com.ixlelio.app.di

import android.content.Context
import androidx.room.Room
import com.ixlelio.app.data.PhraseDao
import com.ixlelio.app.data.IxleLioDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(
        @ApplicationContext context: Context
    ): IxleLioDatabase {
        // Room opens the file named here in app storage; changing the name points the app at a
        // different, empty database.
        return Room.databaseBuilder(
            context,
            IxleLioDatabase::class.java,
            "thai_recall_db"
        ).build()
    }

    /**
     * Not scoped, but each call returns the DAO of the same singleton database.
     */
    @Provides
    fun providePhraseDao(database: IxleLioDatabase): PhraseDao = database.phraseDao()
}
