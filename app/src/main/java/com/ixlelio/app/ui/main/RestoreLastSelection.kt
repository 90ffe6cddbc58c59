/*
 * Reselects a remembered phrase id, falling back to the first available phrase for -1 or an id
 * with no row.
 */
package com.ixlelio.app.ui.main

private suspend fun MainViewModel.restoreLastSelection(lastId: Int) {
    if (lastId == -1) {
        loadFirstAvailablePhrase()
        return
    }

    _uiState.value = _uiState.value.copy(editingId = lastId)
    val phrase = phraseRepository.getPhraseById(lastId)
    if (phrase != null) {
        selectPhrase(phrase)
    } else {
        loadFirstAvailablePhrase()
    }
}
