package com.ixlelio.app.util

object TranslationQuality {

    /**
     * Matched only against the whole trimmed, lowercased result, so "Error: timeout" is not
     * treated as a failure phrase.
     */
    private val FAILURE_PHRASES = setOf(
        "not found", "translation not found", "no translation found",
        "n/a", "na", "none", "null", "undefined", "error", "unknown"
    )

    /**
     * Returns true if the query text looks like rubbish.
     */
    fun isPotentiallyRubbish(query: String, isEnToTh: Boolean): Boolean {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return true

        // Only the first word is checked
        val firstWord = trimmed.split(" ").firstOrNull() ?: trimmed

        if (isEnToTh) {
            // English input: reject if no vowels or if there are too many repeating characters
            val hasVowel = firstWord.any { it.lowercaseChar() in "aeiouy" }
            // A window of four equal characters flags a run like "aaaa"; words shorter than four
            // characters yield no windows and never trip this check.
            val maxRepeat = firstWord.windowed(4).any { sub -> sub.all { it == sub[0] } }
            // With y counted as a vowel, "rhythm" passes while "bcdf" is rejected.
            if (!hasVowel || maxRepeat) return true
        } else {
            // Thai input: reject if there are no Thai characters or too many repeating characters
            val hasThai = firstWord.any { it.code in 0x0E01 until 0x0E5C }
            // One character in 0x0E01..0x0E5B anywhere in the first word is enough.
            val maxRepeat = firstWord.windowed(4).any { sub -> sub.all { it == sub[0] } }
            if (!hasThai || maxRepeat) return true
        }

        return false
    }

    /**
     * Returns true if the translation result looks like a failure rather than a valid response.
     */
    fun isFailureResult(resultText: String, originalQuery: String, isEnToTh: Boolean): Boolean {
        if (resultText.isBlank()) return true

        val resultTrimmed = resultText.trim()
        val resultLower = resultTrimmed.lowercase()

        // 1. Check against common failure phrases
        if (resultLower in FAILURE_PHRASES) return true

        // 2. Check if result is identical to original query (ignoring case)
        if (resultText.equals(originalQuery, ignoreCase = true)) return true

        // 3. Check for repeating characters (e.g., "aaaa", "ไไไไ")
        val maxRepeat = resultText.windowed(4).any { sub -> sub.all { it == sub[0] } }
        if (maxRepeat) return true

        // 4. Check if result script matches target language
        if (isEnToTh) {
            // Expected to contain Thai characters
            val hasThai = resultText.any { it.code in 0x0E01 until 0x0E5C }
            if (!hasThai) return true
        } else {
            // Expected to contain English letters
            val hasEnglish = resultText.any { it in 'a'..'z' || it in 'A'..'Z' }
            // Only ASCII letters count, so a digits-only result fails.
            if (!hasEnglish) return true
        }

        return false
    }
}
