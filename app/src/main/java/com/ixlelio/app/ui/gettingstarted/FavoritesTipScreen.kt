/*
 * Builds the five-page Favorites tour passed to FeatureTipScreen, with pages shown in list order.
 * Only this tour opens with a text-only page: it passes null for the drawable and leaves out the
 * callout and highlight arguments. The language therefore requires FeatureTipPage to accept a null
 * image and to give those trailing parameters defaults. The other four pages each supply a
 * screenshot, a callout pair and a TipHighlight.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.runtime.Composable
import com.ixlelio.app.R

/** Tour of the Favorites screen. */
@Composable
fun FavoritesTipScreen(isThaiMode: Boolean, onBack: () -> Unit) {
    // Each highlight keeps all four values between 0 and 1, with the first below the third and the
    // second below the fourth. For example, the heart page uses 0.780 < 0.960 and 0.434 < 0.549.
    // The arrows run Right, Up, Down, Up across pages two to five.
    FeatureTipScreen(
        isThaiMode = isThaiMode,
        titleRes = R.string.tips_favorites_title, titleResTh = R.string.tips_favorites_title_th,
        onBack = onBack,
        pages = listOf(
            FeatureTipPage(null, R.string.tip_f0_eyebrow, R.string.tip_f0_eyebrow_th,
                R.string.tip_f0_title, R.string.tip_f0_title_th, R.string.tip_f0_body, R.string.tip_f0_body_th),
            FeatureTipPage(R.drawable.tip_favorites_heart, R.string.tip_f1_eyebrow, R.string.tip_f1_eyebrow_th,
                R.string.tip_f1_title, R.string.tip_f1_title_th, R.string.tip_f1_body, R.string.tip_f1_body_th,
                R.string.tip_f1_callout, R.string.tip_f1_callout_th,
                TipHighlight(0.780f, 0.434f, 0.960f, 0.549f, CalloutArrow.Right)),
            FeatureTipPage(R.drawable.tip_favorites_chip, R.string.tip_f2_eyebrow, R.string.tip_f2_eyebrow_th,
                R.string.tip_f2_title, R.string.tip_f2_title_th, R.string.tip_f2_body, R.string.tip_f2_body_th,
                R.string.tip_f2_callout, R.string.tip_f2_callout_th,
                TipHighlight(0.359f, 0.145f, 0.701f, 0.225f, CalloutArrow.Up)),
            FeatureTipPage(R.drawable.tip_favorites_sr, R.string.tip_f3_eyebrow, R.string.tip_f3_eyebrow_th,
                R.string.tip_f3_title, R.string.tip_f3_title_th, R.string.tip_f3_body, R.string.tip_f3_body_th,
                R.string.tip_f3_callout, R.string.tip_f3_callout_th,
                TipHighlight(0.020f, 0.808f, 0.980f, 0.955f, CalloutArrow.Down)),
            FeatureTipPage(R.drawable.tip_favorites_challenge, R.string.tip_f4_eyebrow, R.string.tip_f4_eyebrow_th,
                R.string.tip_f4_title, R.string.tip_f4_title_th, R.string.tip_f4_body, R.string.tip_f4_body_th,
                R.string.tip_f4_callout, R.string.tip_f4_callout_th,
                TipHighlight(0.120f, 0.168f, 0.880f, 0.347f, CalloutArrow.Up))
        )
    )
}
