/*
 * Turns a per-phrase content-type function into an index lookup; an index outside items throws.
 */
package com.ixlelio.app.ui.saved

import com.ixlelio.app.data.PhraseEntity

class SavedPhrasesItemContentType(
    private val contentType: Function1<PhraseEntity, Any?>,
    private val items: List<PhraseEntity>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int) = contentType(items[index])
}
