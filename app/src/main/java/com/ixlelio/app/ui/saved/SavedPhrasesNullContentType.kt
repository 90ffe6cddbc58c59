/*
 * Content-type function that returns null for any item it receives.
 */
package com.ixlelio.app.ui.saved

object SavedPhrasesNullContentType : Function1<Any, Nothing?> {
    override operator fun invoke(it: Any) = null
}
