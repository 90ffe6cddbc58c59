/*
 * Gives each index the key that the key function computes for items[index].
 */
package com.ixlelio.app.ui.saved

import com.ixlelio.app.data.PhraseEntity

class SrPhrasesItemKey(
    private val key: Function1<PhraseEntity, Any>,
    private val items: List<PhraseEntity>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int) = key(items[index])
}
