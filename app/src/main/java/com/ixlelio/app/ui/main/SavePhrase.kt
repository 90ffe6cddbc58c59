/*
 * Saves the editor's fields as a new or edited phrase, first blocking new bespoke phrases past the
 * cap. When editing, it reads the stored row to keep its level, example, creation time, ownership
 * and source pack, then inserts or updates through the repository. Afterwards it pins
 * essential-category phrases, advances onboarding, and records the saved id in state and
 * preferences.
 */
package com.ixlelio.app.ui.main

import com.ixlelio.app.data.PhraseEntity

internal suspend fun MainViewModel.savePhrase(state: MainUiState) {
    val isBespokeUnlocked = state.isUnlockedByOpen
    val isNewBespoke = state.editingId == null && state.currentCategory == "Bespoke"

    // Without pro or the unlock, new bespoke phrases are capped.
    if (!state.isPro && !isBespokeUnlocked && isNewBespoke && state.bespokeCount >= 25) {
        _uiState.value =
            _uiState.value.copy(
                showBespokeLimitDialog = true,
            )
        return
    }

    val existing = state.editingId?.let { phraseRepository.getPhraseById(it) }
    // New phrases and Personal-pack phrases count as mine and are always marked favorite; others
    // keep their stored flag.
    val isAlreadyMine = existing?.sourcePackId == "Personal" || state.editingId == null
    val willBeFavorite = isAlreadyMine || existing?.isFavorite ?: false
    // An existing favorite timestamp is kept; only a mine phrase without one gets the current
    // time.
    val finalFavoritedAt =
        if (isAlreadyMine && existing?.favoritedAt == null) {
            System.currentTimeMillis()
        } else {
            existing?.favoritedAt
        }

    val entity =
        PhraseEntity(
            id = state.editingId ?: 0,
            category = state.currentCategory,
            level = existing?.level ?: "",
            thaiText = state.currentThai,
            romanization = state.currentRomanization,
            englishText = state.currentEnglish,
            meaning = state.currentMeaning,
            example = existing?.example ?: "",
            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
            isFavorite = willBeFavorite,
            isUserOwned = existing?.isUserOwned ?: true,
            sourcePackId = existing?.sourcePackId ?: "",
            favoritedAt = finalFavoritedAt,
        )

    val finalId =
        if (state.editingId == null || state.editingId == 0) {
            phraseRepository.insertPhrase(entity).toInt()
        } else {
            phraseRepository.updatePhrase(entity)
            state.editingId
        }

    if (isEssentialCategory(state.currentCategory)) {
        pinEssentialToTop(finalId)
    }

    if (state.isFirstRun && state.onboardingStep == 1) {
        _uiState.value = _uiState.value.copy(onboardingStep = 2)
        completeFirstRun()
    }

    _uiState.value =
        _uiState.value.copy(
            currentIsFavorite = willBeFavorite,
            editingId = finalId,
            isEditing = false,
        )

    prefs.edit().putInt("last_selected_id", finalId).apply()
}
