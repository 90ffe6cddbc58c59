/*
 * When its Compose effect leaves composition, asks the view model to revert unsaved changes.
 */
package com.ixlelio.app.ui.main

import androidx.compose.runtime.DisposableEffectResult

internal class RevertUnsavedChangesOnDispose(
  private val viewModel: MainViewModel,
) : DisposableEffectResult {
  override fun dispose() {
    viewModel.revertUnsavedChanges()
  }
}
