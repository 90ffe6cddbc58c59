/*
 * Builds the three-page Essentials tour as an ordered list of FeatureTipPage entries for
 * FeatureTipScreen, in the same layout as the other tours. Each page carries a screenshot, English
 * and _th resources for eyebrow, title, body and callout, and a TipHighlight with an arrow
 * direction. isThaiMode and onBack are forwarded unchanged, so this function only supplies data.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.runtime.Composable
import com.ixlelio.app.R

/** Tour of the Essentials screen. */
@Composable
fun EssentialsTipScreen(isThaiMode: Boolean, onBack: () -> Unit) {
    // In every highlight here the first number is below the third and the second is below the
    // fourth. The first page's band is narrow in its first and third values, 0.900 to 0.995, and
    // its arrow points Right.
    FeatureTipScreen(
        isThaiMode = isThaiMode,
        titleRes = R.string.tips_essentials_title, titleResTh = R.string.tips_essentials_title_th,
        onBack = onBack,
        pages = listOf(
            FeatureTipPage(R.drawable.tip_essentials_closed, R.string.tip_e1_eyebrow, R.string.tip_e1_eyebrow_th,
                R.string.tip_e1_title, R.string.tip_e1_title_th, R.string.tip_e1_body, R.string.tip_e1_body_th,
                R.string.tip_e1_callout, R.string.tip_e1_callout_th,
                TipHighlight(0.900f, 0.120f, 0.995f, 0.800f, CalloutArrow.Right)),
            FeatureTipPage(R.drawable.tip_essentials_open, R.string.tip_e2_eyebrow, R.string.tip_e2_eyebrow_th,
                R.string.tip_e2_title, R.string.tip_e2_title_th, R.string.tip_e2_body, R.string.tip_e2_body_th,
                R.string.tip_e2_callout, R.string.tip_e2_callout_th,
                TipHighlight(0.260f, 0.205f, 0.970f, 0.374f, CalloutArrow.Up)),
            FeatureTipPage(R.drawable.tip_essentials_tapped, R.string.tip_e3_eyebrow, R.string.tip_e3_eyebrow_th,
                R.string.tip_e3_title, R.string.tip_e3_title_th, R.string.tip_e3_body, R.string.tip_e3_body_th,
                R.string.tip_e3_callout, R.string.tip_e3_callout_th,
                TipHighlight(0.050f, 0.360f, 0.950f, 0.740f, CalloutArrow.Down))
        )
    )
}
