/*
 * Turns a continuous pinch into discrete Thai font-size steps, calling the view model once per 10%
 * cumulative change and then restarting from 1.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pinch steps the Thai font size up or down. */
internal suspend fun PointerInputScope.zoomThaiOnPinch(viewModel: MainViewModel) {
    var pinchSum = 1f
    detectTransformGestures(panZoomLock = false) { _, _, zoom, _ ->
        pinchSum *= zoom
        when {
            pinchSum > 1.1f -> {
                viewModel.zoomThai(1f)
                pinchSum = 1f
            }
            // For example, 0.95 times 0.94 is about 0.893, below 0.9, so this makes one step down.
            pinchSum < 0.9f -> {
                viewModel.zoomThai(-1f)
                pinchSum = 1f
            }
        }
    }
}
