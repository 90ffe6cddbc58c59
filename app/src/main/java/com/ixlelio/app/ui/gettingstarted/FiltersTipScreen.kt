/*
 * Builds the filters tip walkthrough by passing FeatureTipScreen a fixed list of three pages and
 * the screen title as an English and Thai resource pair. The caller's isThaiMode and onBack go
 * through unchanged. Nothing is remembered here, so the page list is rebuilt each time this
 * composable runs. Every page supplies both English and Thai resources for its eyebrow, title,
 * body and callout, plus a highlight box and arrow direction.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.runtime.Composable
import com.ixlelio.app.R

/** Three-page tip walkthrough for the filters, each page with a highlighted
 * region on its screenshot. */
@Composable
fun FiltersTipScreen(isThaiMode: Boolean, onBack: () -> Unit) {
    // Highlight values are fractions of the screenshot's width and height. On a 1000×2000 px
    // image, the first page's box therefore runs from x 30 to 920 and y 350 to 1400. The first and
    // third pages reuse the same drawer screenshot but mark different regions: a tall block
    // (0.175–0.700 of the height) against a thin band (0.414–0.474). The chips page marks a band
    // near the top (0.147–0.207) with an upward arrow.
    FeatureTipScreen(
        isThaiMode = isThaiMode,
        titleRes = R.string.tips_filters_title,
        titleResTh = R.string.tips_filters_title_th,
        pages = listOf(
            FeatureTipPage(
                imageRes = R.drawable.tip_filters_drawer,
                eyebrow = R.string.tip_l1_eyebrow,
                eyebrowTh = R.string.tip_l1_eyebrow_th,
                title = R.string.tip_l1_title,
                titleTh = R.string.tip_l1_title_th,
                body = R.string.tip_l1_body,
                bodyTh = R.string.tip_l1_body_th,
                callout = R.string.tip_l1_callout,
                calloutTh = R.string.tip_l1_callout_th,
                highlight = TipHighlight(0.030f, 0.175f, 0.920f, 0.700f, CalloutArrow.Down),
            ),
            FeatureTipPage(
                imageRes = R.drawable.tip_filters_chips,
                eyebrow = R.string.tip_l2_eyebrow,
                eyebrowTh = R.string.tip_l2_eyebrow_th,
                title = R.string.tip_l2_title,
                titleTh = R.string.tip_l2_title_th,
                body = R.string.tip_l2_body,
                bodyTh = R.string.tip_l2_body_th,
                callout = R.string.tip_l2_callout,
                calloutTh = R.string.tip_l2_callout_th,
                highlight = TipHighlight(0.030f, 0.147f, 0.980f, 0.207f, CalloutArrow.Up),
            ),
            FeatureTipPage(
                imageRes = R.drawable.tip_filters_drawer,
                eyebrow = R.string.tip_l3_eyebrow,
                eyebrowTh = R.string.tip_l3_eyebrow_th,
                title = R.string.tip_l3_title,
                titleTh = R.string.tip_l3_title_th,
                body = R.string.tip_l3_body,
                bodyTh = R.string.tip_l3_body_th,
                callout = R.string.tip_l3_callout,
                calloutTh = R.string.tip_l3_callout_th,
                highlight = TipHighlight(0.040f, 0.414f, 0.900f, 0.474f, CalloutArrow.Down),
            ),
        ),
        onBack = onBack,
    )
}
