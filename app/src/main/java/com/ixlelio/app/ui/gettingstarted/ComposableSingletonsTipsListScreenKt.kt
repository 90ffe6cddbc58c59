/*
 * Provides a single reusable lambda for the tips list screen's back control: an auto-mirrored
 * arrow with the description Back.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Being internal limits backIcon to this module, and its text is fixed rather than read from
 * resources.
 */
internal object ComposableSingletonsTipsListScreenKt {
    /** Back arrow icon for the tips list screen. */
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }
}
