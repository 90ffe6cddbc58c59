/*
 * Holds the installation details screen's fixed composable pieces as stored lambdas: the title,
 * the back arrow and three button labels. Because they are values, the screen can pass the same
 * instances to its slots.
 */
package com.ixlelio.app.ui.diagnostics

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsInstallationDetailsScreenKt {
    internal val title: @Composable () -> Unit = { Text("Installation Details") }

    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * The RowScope receiver lets this lambda fill a Material button's content slot; share and
     * refresh follow the same pattern.
     */
    internal val copyButton: @Composable RowScope.() -> Unit = { Text("Copy") }

    internal val shareButton: @Composable RowScope.() -> Unit = { Text("Share") }

    internal val refreshButton: @Composable RowScope.() -> Unit = { Text("Refresh") }
}
