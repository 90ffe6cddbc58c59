/*
 * Suspends inside pointer input, listening for taps and dropping focus from whatever element
 * currently holds it through the given FocusManager.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Tapping anywhere clears field focus.
 */
internal suspend fun PointerInputScope.clearFocusOnTap(focusManager: FocusManager) {
    detectTapGestures(onTap = { focusManager.clearFocus() })
}
