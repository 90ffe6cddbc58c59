/*
 * Listens for taps and sets the shared search-editing flag to true on every tap. SavedChipItem
 * sets the same flag back to false when a chip is clicked.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private class TapToEditHandler(
    private val isSearchEditingEnabledDelegate: MutableState<Boolean>
) : PointerInputEventHandler {
  override suspend operator fun PointerInputScope.invoke() {
    detectTapGestures ( onTap = { isSearchEditingEnabledDelegate.value = true })
  }
}
