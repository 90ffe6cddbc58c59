/*
 * Builds the three-page Categories tour by handing FeatureTipScreen a fixed, ordered list of
 * pages. Each page pairs a screenshot drawable with English and _th string resources for its
 * eyebrow, title, body and callout, plus one TipHighlight. The function keeps no state of its own,
 * and isThaiMode and onBack are passed through unchanged.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.runtime.Composable
import com.ixlelio.app.R

/** Tour of the Categories screen. */
@Composable
fun CategoriesTipScreen(isThaiMode: Boolean, onBack: () -> Unit) {
    // Both resource ids of every pair are passed, so the choice between the English and _th text
    // is made inside FeatureTipScreen. The first and third pages use identical TipHighlight
    // values, so editing one does not move the other.
    FeatureTipScreen(
        isThaiMode = isThaiMode,
        titleRes = R.string.tips_categories_title, titleResTh = R.string.tips_categories_title_th,
        onBack = onBack,
        pages = listOf(
            FeatureTipPage(R.drawable.tip_categories_field, R.string.tip_c1_eyebrow, R.string.tip_c1_eyebrow_th,
                R.string.tip_c1_title, R.string.tip_c1_title_th, R.string.tip_c1_body, R.string.tip_c1_body_th,
                R.string.tip_c1_callout, R.string.tip_c1_callout_th,
                TipHighlight(0.07f, 0.268f, 0.93f, 0.358f, CalloutArrow.Up)),
            FeatureTipPage(R.drawable.tip_categories_menu, R.string.tip_c2_eyebrow, R.string.tip_c2_eyebrow_th,
                R.string.tip_c2_title, R.string.tip_c2_title_th, R.string.tip_c2_body, R.string.tip_c2_body_th,
                R.string.tip_c2_callout, R.string.tip_c2_callout_th,
                TipHighlight(0.07f, 0.200f, 0.93f, 0.500f, CalloutArrow.Down)),
            FeatureTipPage(R.drawable.tip_categories_essential, R.string.tip_c3_eyebrow, R.string.tip_c3_eyebrow_th,
                R.string.tip_c3_title, R.string.tip_c3_title_th, R.string.tip_c3_body, R.string.tip_c3_body_th,
                R.string.tip_c3_callout, R.string.tip_c3_callout_th,
                TipHighlight(0.07f, 0.268f, 0.93f, 0.358f, CalloutArrow.Up))
        )
    )
}
