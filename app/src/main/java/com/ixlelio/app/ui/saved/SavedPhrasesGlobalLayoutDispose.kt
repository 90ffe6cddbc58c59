/*
 * Removes a global layout listener from the view's tree observer when Compose disposes the effect,
 * ending its callbacks.
 */
package com.ixlelio.app.ui.saved

import android.view.View
import android.view.ViewTreeObserver

import androidx.compose.runtime.DisposableEffectResult

class SavedPhrasesGlobalLayoutDispose(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener,
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
