/*
 * Sums horizontal drag deltas over one gesture and, on release, opens the Essentials panel only if
 * the net movement was leftward past a fixed threshold.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * A right-to-left swipe opens the Essentials panel while the drawer is closed.
 */
internal suspend fun PointerInputScope.handleEssentialsDrag(
    drawerState: DrawerState,
    essentialsOpen: MutableState<Boolean>,
) {
    // Net horizontal travel in pixels, reset at start, end and cancel so gestures never carry
    // over.
    var drag = 0f
    detectHorizontalDragGestures(
        onDragStart = { drag = 0f },
        onHorizontalDrag = { _, delta ->
            drag += delta
        },
        onDragEnd = {
            if (drag < -48f && drawerState.isClosed) {
                // For example, deltas of -30 then -25 sum to -55, which passes -48 and opens the
                // panel.
                essentialsOpen.value = true
            }
            drag = 0f
        },
        onDragCancel = { drag = 0f },
    )
}
