package com.ixlelio.app.util

import android.content.Context
import android.content.SharedPreferences
import com.ixlelio.app.data.PhraseDao
import com.ixlelio.app.data.PhraseEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

@Singleton
class DataImporter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val phraseDao: PhraseDao
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("importer_prefs", Context.MODE_PRIVATE)

    suspend fun importIfNecessary() = withContext(Dispatchers.IO) {
        try {
            val allAssets = context.assets.list("") ?: return@withContext
            // Only root asset names ending ".json" that start with "Pack" or contain "Library".
            val targetFiles = allAssets.filter { it.endsWith(".json") && (it.startsWith("Pack") || it.contains("Library")) }
            
            val importedSet = prefs.getStringSet("imported_files", emptySet()) ?: emptySet()
            val filesToImport = targetFiles.filter { !importedSet.contains(it) }
            
            if (filesToImport.isEmpty()) return@withContext

            // The returned preference set is copied, not edited in place, since SharedPreferences
            // does not allow changing that instance.
            val newImportedSet = importedSet.toMutableSet()

            for (fileName in filesToImport) {
                val jsonString = context.assets.open(fileName).bufferedReader().use { it.readText() }
                
                // Parse the JSON array safely whether it's a raw array or a root object with "Phrases" array
                val jsonArray: JSONArray? = try {
                    JSONArray(jsonString)
                } catch (e: Exception) {
                    try {
                        val root = JSONObject(jsonString)
                        if (root.has("Phrases")) root.getJSONArray("Phrases") else null
                    } catch (e2: Exception) {
                        null
                    }
                }
                // An unparseable file is skipped and not recorded, so it is retried on every later
                // call.
                if (jsonArray == null) continue
                
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // A row missing ThaiText, EnglishText or Category is skipped, and the rest of
                    // the file and the later files are still imported.
                    val thaiText = obj.optString("ThaiText", null) ?: continue
                    val englishText = obj.optString("EnglishText", null) ?: continue
                    
                    // Check uniqueness strictly by ThaiText and EnglishText
                    val existing = phraseDao.findPhrase(thaiText, englishText)
                    // Skipping existing text pairs keeps a re-run of a partly imported file from
                    // duplicating rows.
                    if (existing == null) {
                        val createdAtString = obj.optString("CreatedAt", "")
                        val createdAtMillis = try {
                            ZonedDateTime.parse(createdAtString).toInstant().toEpochMilli()
                        } catch (e: Exception) {
                            // A missing or non-zoned CreatedAt falls back to the import time.
                            System.currentTimeMillis()
                        }

                        val isFav = obj.optBoolean("IsFavorite", false)
                        val entity = PhraseEntity(
                            category = obj.optString("Category", null) ?: continue,
                            level = obj.optString("Level", "1"),
                            thaiText = thaiText,
                            romanization = obj.optString("Romanization", ""),
                            englishText = englishText,
                            meaning = obj.optString("Meaning", ""),
                            example = obj.optString("Example", ""),
                            createdAt = createdAtMillis,
                            isFavorite = isFav,
                            isUserOwned = false,
                            sourcePackId = fileName,
                            favoritedAt = if (isFav) createdAtMillis else null
                        )
                        phraseDao.insertPhrase(entity)
                    }
                }
                
                newImportedSet.add(fileName)
            }
            
            // Written once after all files, asynchronously via apply.
            prefs.edit().putStringSet("imported_files", newImportedSet).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
