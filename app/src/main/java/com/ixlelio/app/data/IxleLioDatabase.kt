/*
 * Declares the Room database that holds the phrases table and exposes its single DAO.
 */
package com.ixlelio.app.data

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PhraseEntity::class], version = 1, exportSchema = false)
abstract class IxleLioDatabase : RoomDatabase() {
    abstract fun phraseDao(): PhraseDao
}
