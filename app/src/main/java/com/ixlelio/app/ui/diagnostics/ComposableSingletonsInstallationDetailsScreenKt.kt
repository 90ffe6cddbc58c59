package com.ixlelio.app.ui.diagnostics

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable content lambdas held as single shared values, so the same instances are reused on
 * every recomposition.
 */
object ComposableSingletonsInstallationDetailsScreenKt {
    internal val lambda1: @Composable () -> Unit = { Text("Installation Details") }

    internal val lambda2: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
    }

    /**
     * RowScope receivers let these serve as button label content.
     */
    internal val lambda3: @Composable RowScope.() -> Unit = { Text("Copy") }

    internal val lambda4: @Composable RowScope.() -> Unit = { Text("Share") }

    internal val lambda5: @Composable RowScope.() -> Unit = { Text("Refresh") }
}
