/*
 * Converts Thai text to Latin letters, returning an empty string for blank input or any failure.
 */
package com.ixlelio.app.util

import android.icu.text.Transliterator

object RomanizationUtil {
    private var transliterator: Transliterator? = null

    fun romanize(text: String): String {
        if (text.isBlank()) return ""
        return try {
            // The transliterator is created on first use and cached for later calls.
            val trans = transliterator ?: Transliterator.getInstance("Thai-Latin").also { transliterator = it }
            trans.transliterate(text) ?: ""
        } catch (e: Exception) {
            // Fallback on error
            ""
        }
    }
}
