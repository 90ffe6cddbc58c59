/*
 * Writes false into the shared expanded flag, so repeated calls leave it false.
 */
package com.ixlelio.app.ui.main

import androidx.compose.runtime.MutableState

/** Collapses the explanation panel. */
internal fun collapseExplanation(explanationExpanded: MutableState<Boolean>) {
    explanationExpanded.value = false
}
