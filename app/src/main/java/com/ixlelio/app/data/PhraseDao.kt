/*
 * Declares the Room queries over the phrases table, and Room generates the implementation. The
 * methods returning Flow re-emit when the table changes. The suspend variants that run the same
 * SQL return a single snapshot instead. The list queries share one ordering, and writes go through
 * insert, update and delete by entity or by id.
 */
package com.ixlelio.app.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface PhraseDao {
    /**
     * In SQLite, NULL sorts below any value. With DESC, favorited rows come first, newest favorite
     * first, and rows with a null favoritedAt follow by createdAt. For example, favoritedAt values
     * 900, null and 500 come back as 900, 500, null.
     */
    @Query("SELECT * FROM phrases ORDER BY favoritedAt DESC, createdAt DESC")
    fun getAllPhrases(): Flow<List<PhraseEntity>>

    /**
     * Runs the same SQL as getAllPhrases but reads once, for callers that need the current list
     * without collecting a Flow.
     */
    @Query("SELECT * FROM phrases ORDER BY favoritedAt DESC, createdAt DESC")
    suspend fun getAllPhrasesSync(): List<PhraseEntity>

    /**
     * Booleans are stored as INTEGER, so a true isFavorite is matched as 1.
     */
    @Query("SELECT * FROM phrases WHERE isFavorite = 1 ORDER BY favoritedAt DESC, createdAt DESC")
    fun getFavoritePhrases(): Flow<List<PhraseEntity>>

    /**
     * Room expands the list into one bind argument per element. An empty list matches no rows.
     */
    @Query("SELECT * FROM phrases WHERE category IN (:categories) ORDER BY favoritedAt DESC, createdAt DESC")
    fun getPhrasesByCategories(categories: List<String>): Flow<List<PhraseEntity>>

    /**
     * Matches the query as a substring across five text fields. An empty query yields '%%' and
     * matches every row. A % or _ in the query acts as a LIKE wildcard, and SQLite's LIKE ignores
     * case only for ASCII letters.
     */
    @Query(
        """
        SELECT * FROM phrases
        WHERE thaiText LIKE '%' || :query || '%'
           OR romanization LIKE '%' || :query || '%'
           OR englishText LIKE '%' || :query || '%'
           OR meaning LIKE '%' || :query || '%'
           OR `example` LIKE '%' || :query || '%'
        ORDER BY favoritedAt DESC, createdAt DESC
        """
    )
    fun searchPhrases(query: String): Flow<List<PhraseEntity>>

    @Query(
        """
        SELECT * FROM phrases
        WHERE thaiText LIKE '%' || :query || '%'
           OR romanization LIKE '%' || :query || '%'
           OR englishText LIKE '%' || :query || '%'
           OR meaning LIKE '%' || :query || '%'
           OR `example` LIKE '%' || :query || '%'
        ORDER BY favoritedAt DESC, createdAt DESC
        """
    )
    /**
     * Runs the same search as searchPhrases but returns it once instead of as a Flow.
     */
    suspend fun searchPhrasesSync(query: String): List<PhraseEntity>

    @Query("SELECT COUNT(*) FROM phrases WHERE category = :category")
    suspend fun getCountByCategory(category: String): Int

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM phrases WHERE id = :id LIMIT 1")
    suspend fun getPhraseById(id: Int): PhraseEntity?

    @Query(
        """
        SELECT * FROM phrases
        WHERE thaiText = :thai
          AND englishText = :english
        LIMIT 1
        """
    )
    /**
     * Requires an exact, case-sensitive match on both texts. If several rows share them, LIMIT 1
     * returns one of them with no defined choice.
     */
    suspend fun findPhrase(thai: String, english: String): PhraseEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhrase(phrase: PhraseEntity): Long

    /**
     * Matches the row by its primary key id. An entity whose id is not in the table changes
     * nothing.
     */
    @Update
    suspend fun updatePhrase(phrase: PhraseEntity)

    @Delete
    suspend fun deletePhrase(phrase: PhraseEntity)

    /**
     * Deleting an id that does not exist is a no-op.
     */
    @Query("DELETE FROM phrases WHERE id = :id")
    suspend fun deleteById(id: Int)
}
