/*
 * Maps one phrases row. An id of 0 lets Room generate the key on insert, and favoritedAt is the
 * only nullable column.
 */
package com.ixlelio.app.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "phrases")
data class PhraseEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val category: String,
    val level: String,
    val thaiText: String,
    val romanization: String,
    val englishText: String,
    val meaning: String,
    val example: String,
    val createdAt: Long,
    val isFavorite: Boolean,
    val isUserOwned: Boolean,
    val sourcePackId: String,
    val favoritedAt: Long? = null
)
