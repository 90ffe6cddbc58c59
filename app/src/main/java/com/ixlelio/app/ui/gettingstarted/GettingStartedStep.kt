package com.ixlelio.app.ui.gettingstarted

import androidx.annotation.StringRes

/** One step of the onboarding walkthrough. Every string is a resource id
 * with a Thai twin. */
internal data class GettingStartedStep(
    @StringRes val eyebrowRes: Int,
    @StringRes val eyebrowResTh: Int,
    @StringRes val titleRes: Int,
    @StringRes val titleResTh: Int,
    @StringRes val bodyRes: Int,
    @StringRes val bodyResTh: Int,
    @StringRes val supportRes: Int,
    @StringRes val supportResTh: Int,
    val showBothWaysCard: Boolean = false,
)
