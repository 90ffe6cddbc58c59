/*
 * Orders phrases by Thai text or by English text, using plain String ordering; the flag fixed at
 * construction decides which field every comparison uses.
 */
package com.ixlelio.app.ui.main

import com.ixlelio.app.data.PhraseEntity

private class EssentialPhraseComparator(
    private val preferThaiSort: Boolean,
) : Comparator<PhraseEntity> {
    override fun compare(
        a: PhraseEntity,
        b: PhraseEntity,
    ): Int =
        if (preferThaiSort) {
            compareValues(a.thaiText, b.thaiText)
        } else {
            compareValues(a.englishText, b.englishText)
        }
}
