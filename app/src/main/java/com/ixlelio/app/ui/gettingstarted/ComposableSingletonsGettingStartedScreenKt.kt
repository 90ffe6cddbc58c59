package com.ixlelio.app.ui.gettingstarted

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Both lambdas are built once with the object and reused by every caller, not recreated per
 * composition.
 */
internal object ComposableSingletonsGettingStartedScreenKt {
    /** Close icon used to exit the getting started screen. */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = "Exit")
    }

    /** Getting started screen in non-Thai mode with a no-op back action. */
    val hubPreview: @Composable () -> Unit = {
        GettingStartedScreen(false, {})
    }
}
