/*
 * Builds the manual-entry tip walkthrough by passing FeatureTipScreen a fixed list of three pages
 * and the screen title as an English and Thai resource pair. The caller's isThaiMode and onBack go
 * through unchanged. Nothing is remembered here, so the page list is rebuilt each time this
 * composable runs. Each page uses its own screenshot and supplies both English and Thai resources
 * for every text, plus a highlight box and arrow direction.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.runtime.Composable
import com.ixlelio.app.R

/** Three-page tip walkthrough for typing a word in by hand, each page with a
 * highlighted region on its screenshot. */
@Composable
fun ManualEntryTipScreen(isThaiMode: Boolean, onBack: () -> Unit) {
    // Highlight values are fractions of the screenshot's width and height. On a 1000×2000 px
    // image, the first page's box spans x 50–380 and y 1510–1650 with a left-pointing arrow,
    // marking a small area in the lower left. The second and third pages share the same horizontal
    // span (0.070–0.930). The third page's box is much taller, from 0.395 down to 0.755 of the
    // height, against 0.400–0.490 on the second page.
    FeatureTipScreen(
        isThaiMode = isThaiMode,
        titleRes = R.string.tips_manual_title,
        titleResTh = R.string.tips_manual_title_th,
        pages = listOf(
            FeatureTipPage(
                imageRes = R.drawable.tip_manual_clear,
                eyebrow = R.string.tip_m1_eyebrow,
                eyebrowTh = R.string.tip_m1_eyebrow_th,
                title = R.string.tip_m1_title,
                titleTh = R.string.tip_m1_title_th,
                body = R.string.tip_m1_body,
                bodyTh = R.string.tip_m1_body_th,
                callout = R.string.tip_m1_callout,
                calloutTh = R.string.tip_m1_callout_th,
                highlight = TipHighlight(0.050f, 0.755f, 0.380f, 0.825f, CalloutArrow.Left),
            ),
            FeatureTipPage(
                imageRes = R.drawable.tip_manual_empty,
                eyebrow = R.string.tip_m2_eyebrow,
                eyebrowTh = R.string.tip_m2_eyebrow_th,
                title = R.string.tip_m2_title,
                titleTh = R.string.tip_m2_title_th,
                body = R.string.tip_m2_body,
                bodyTh = R.string.tip_m2_body_th,
                callout = R.string.tip_m2_callout,
                calloutTh = R.string.tip_m2_callout_th,
                highlight = TipHighlight(0.070f, 0.400f, 0.930f, 0.490f, CalloutArrow.Up),
            ),
            FeatureTipPage(
                imageRes = R.drawable.tip_manual_filled,
                eyebrow = R.string.tip_m3_eyebrow,
                eyebrowTh = R.string.tip_m3_eyebrow_th,
                title = R.string.tip_m3_title,
                titleTh = R.string.tip_m3_title_th,
                body = R.string.tip_m3_body,
                bodyTh = R.string.tip_m3_body_th,
                callout = R.string.tip_m3_callout,
                calloutTh = R.string.tip_m3_callout_th,
                highlight = TipHighlight(0.070f, 0.395f, 0.930f, 0.755f, CalloutArrow.Down),
            ),
        ),
        onBack = onBack,
    )
}
