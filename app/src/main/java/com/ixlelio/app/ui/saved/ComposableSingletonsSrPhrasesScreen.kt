/*
 * Holds the fixed title, back icon and button label reused by the spaced repetition phrases
 * screen. The title reads R.string.sr_section when composed, and the white back arrow carries a
 * "Back" description for accessibility.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixlelio.app.R

object ComposableSingletonsSrPhrasesScreen {

    internal val srSectionTitle: @Composable () -> Unit = composableLambdaInstance(
        key = 1127646236,
        tracked = false,
        block = @Composable { ->
            Text(
                text = stringResource(R.string.sr_section),
            )
        },
    ) as @Composable () -> Unit

    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        key = -377561924,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                tint = Color.White,
            )
        },
    ) as @Composable () -> Unit

    /**
     * A plain lambda rather than a keyed composableLambdaInstance. Because it is stored in the
     * object, it is still created only once and shared by every caller. Its RowScope receiver lets
     * it fill a Row-based slot.
     */
    internal val goToPracticeLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Go to Practice Screen",
            color = Color.White,
        )
    }
}
