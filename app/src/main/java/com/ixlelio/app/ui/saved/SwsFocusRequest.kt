package com.ixlelio.app.ui.saved

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

// Requests focus for the search field only while search editing is enabled.
private class SwsFocusRequest(
    private val swsFocusRequester: FocusRequester,
    private val isSearchEditingEnabledDelegate: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The flag is read only when this runs, so no focus is requested if editing was already
    // switched off.
    if (isSearchEditingEnabledDelegate.value) swsFocusRequester.requestFocus()
  }
}
