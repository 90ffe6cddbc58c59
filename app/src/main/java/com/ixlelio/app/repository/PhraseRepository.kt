/*
 * Passes phrase reads and writes straight through to PhraseDao, as one instance shared by
 * injection. Each suspend method makes a single DAO call and returns its result unchanged, while
 * the two Flow streams are obtained once, when the instance is built.
 */
package com.ixlelio.app.repository

import com.ixlelio.app.data.PhraseDao
import com.ixlelio.app.data.PhraseEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class PhraseRepository @Inject constructor(
    private val phraseDao: PhraseDao
) {
    /**
     * Every collector of this instance gets these same two stream objects rather than fresh ones
     * from the DAO.
     */
    val allPhrases: Flow<List<PhraseEntity>> = phraseDao.getAllPhrases()
    val favoritePhrases: Flow<List<PhraseEntity>> = phraseDao.getFavoritePhrases()

    suspend fun getPhraseById(id: Int): PhraseEntity? = phraseDao.getPhraseById(id)
    suspend fun searchPhrasesSync(query: String): List<PhraseEntity> = phraseDao.searchPhrasesSync(query)
    suspend fun insertPhrase(phrase: PhraseEntity): Long = phraseDao.insertPhrase(phrase)
    suspend fun updatePhrase(phrase: PhraseEntity) = phraseDao.updatePhrase(phrase)
    suspend fun deletePhrase(phrase: PhraseEntity) = phraseDao.deletePhrase(phrase)
    suspend fun getCountByCategory(category: String): Int = phraseDao.getCountByCategory(category)
}
