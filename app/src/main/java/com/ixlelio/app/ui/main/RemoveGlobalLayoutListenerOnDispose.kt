/*
 * Detaches a view's global layout listener when its Compose effect is disposed.
 */
package com.ixlelio.app.ui.main

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

internal class RemoveGlobalLayoutListenerOnDispose(
  private val view: View,
  private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {
  override fun dispose() {
    // Fetched fresh here, as a view's observer may be replaced.
    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
  }
}
