/*
 * Content-type function that returns null for every string, whatever its value.
 */
package com.ixlelio.app.ui.saved

object NullContentType15 : Function1<String, Nothing?> {
  override operator fun invoke(item: String): Nothing? {
    return null
  }
}
