package com.ixlelio.app.ui.saved

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class HorizontalSwipeHandler(
    private val onNavigateToSr: Function0<Unit>
) : PointerInputEventHandler {
  override suspend operator fun PointerInputScope.invoke() {
    // dragAmount is the change since the previous event, not the total distance, so only a fast
    // step triggers navigation.
    detectHorizontalDragGestures ( onHorizontalDrag = { change: PointerInputChange, dragAmount: Float ->
      // A leftward drag step beyond the threshold navigates away
      if (dragAmount < -80f) {
        // Consuming the change stops other pointer handlers from acting on it.
        change.consume()
        onNavigateToSr.invoke()
      }

      Unit
    }
     )
    return Unit
  }
}
