/*
 * Action that does nothing when invoked, for places that need a callback.
 */
package com.ixlelio.app.ui.saved

private object NoOpAction5 : () -> Unit {
  override operator fun invoke() {
    // no-op
  }
}
