/*
 * Keeps one shared composable lambda that draws the auto-mirrored back arrow, which flips in
 * right-to-left layouts, with the description Back.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Because the object is internal, backIcon can only be reached from within this module.
 */
internal object ComposableSingletonsFeatureTipScreenKt {
    /** Back arrow icon for the feature tip screen. */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
