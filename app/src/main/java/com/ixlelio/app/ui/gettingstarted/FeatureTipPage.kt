package com.ixlelio.app.ui.gettingstarted

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One tip page. [imageRes] is the screenshot, or null when there is none.
 * Every string is a resource, with a separate Thai resource for each.
 */
internal data class FeatureTipPage(
    @DrawableRes val imageRes: Int?,
    @StringRes val eyebrow: Int,
    @StringRes val eyebrowTh: Int,
    @StringRes val title: Int,
    @StringRes val titleTh: Int,
    @StringRes val body: Int,
    @StringRes val bodyTh: Int,
    @StringRes val callout: Int? = null,
    @StringRes val calloutTh: Int? = null,
    val highlight: TipHighlight? = null,
)
