/*
 * Keeps single reusable content lambdas for the memory challenge screen: a white title, a 28 dp
 * white back arrow, and bold 18 sp white Continue and Give Up labels. The two labels take a
 * RowScope receiver, so they fit a slot whose content runs inside a Row, such as a Material
 * Button's content, and they ignore that receiver. Each value is created once with tracked =
 * false, since none reads state that could change.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComposableSingletonsSentenceReconstructionScreen {

    internal val memoryChallengeTitle: @Composable () -> Unit = composableLambdaInstance(
        key = 1678346205,
        tracked = false,
        block = @Composable { ->
            Text(
                text = "Memory Challenge",
                color = Color.White,
            )
        },
    ) as @Composable () -> Unit

    /**
     * The size is set explicitly to 28 dp. The other icons in these objects keep Icon's default
     * size.
     */
    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 1117753469,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
                modifier = Modifier.size(28.dp),
                tint = Color.White,
            )
        },
    ) as @Composable () -> Unit

    /**
     * The cast restores the RowScope receiver type, because composableLambdaInstance returns a
     * general composable lambda. A label without the receiver would not match a Row-based content
     * slot.
     */
    internal val continueLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = -866958145,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(
                text = "Continue",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        },
    ) as @Composable RowScope.() -> Unit

    /**
     * The styling is identical to continueLabel, so the two buttons' text matches and only the
     * words differ.
     */
    internal val giveUpLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(
        key = 1917333586,
        tracked = false,
        block = @Composable { _: RowScope ->
            Text(
                text = "Give Up",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        },
    ) as @Composable RowScope.() -> Unit
}
