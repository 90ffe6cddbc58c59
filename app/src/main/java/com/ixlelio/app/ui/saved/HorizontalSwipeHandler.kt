package com.ixlelio.app.ui.saved

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class HorizontalSwipeHandler(
    private val onNavigateToSr: () -> Unit
) : PointerInputEventHandler {
  override suspend operator fun PointerInputScope.invoke() {
    // dragAmount is the change since the previous event, so the steps are summed over the gesture.
    var drag = 0f
    detectHorizontalDragGestures ( onDragStart = { drag = 0f }, onDragEnd = {
      // A leftward drag beyond the threshold in total navigates away, once per swipe
      if (drag < -80f) onNavigateToSr()
    }, onHorizontalDrag = { change: PointerInputChange, dragAmount: Float ->
      drag += dragAmount
      if (drag < -80f) {
        // Consuming the change stops other pointer handlers from acting on it.
        change.consume()
      }
    }
     )
  }
}
