/*
 * Adds no state, theme or parameters of its own; everything visible comes from AppNavHost.
 */
package com.ixlelio.app.ui

import androidx.compose.runtime.Composable
import com.ixlelio.app.AppNavHost

/**
 * Compose root set by MainActivity once startup is done; it shows the navigation graph.
 */
@Composable
fun IxleLioRoot() {
    AppNavHost()
}
