/*
 * Multiplies pinch zoom factors into a running product and steps the romanization size by one unit
 * each time that product leaves the 0.9 to 1.1 band.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pinch steps the romanization font size up or down, separately from Thai. */
internal suspend fun PointerInputScope.zoomRomanizationOnPinch(viewModel: MainViewModel) {
    // Cumulative zoom product since the last step, where 1 means no change.
    var pinchSum = 1f
    detectTransformGestures(panZoomLock = false) { _, _, zoom, _ ->
        pinchSum *= zoom
        when {
            pinchSum > 1.1f -> {
                viewModel.zoomRomanization(1f)
                pinchSum = 1f
            }
            pinchSum < 0.9f -> {
                viewModel.zoomRomanization(-1f)
                pinchSum = 1f
            }
        }
    }
}
