/*
 * Returns null for every argument it is called with.
 */
package com.ixlelio.app.ui.saved

object SrPhrasesNullContentType : Function1<Any, Nothing?> {
    override operator fun invoke(it: Any) = null
}
