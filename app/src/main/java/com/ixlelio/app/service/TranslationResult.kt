/*
 * Callers branch on these two cases with an exhaustive when, so adding a case makes every such
 * when fail to compile.
 */
package com.ixlelio.app.service

/**
 * Outcome of a [TranslationService.lookup]: the phrase in both languages with its romanization,
 * or a message to show the user.
 */
sealed class TranslationResult {
    data class Success(
        val thaiText: String,
        val englishText: String,
        val romanization: String
    ) : TranslationResult()

    data class Error(val message: String) : TranslationResult()
}
