/*
 * Holds one shared instance of each fixed piece of slot content for the saved phrases screen: a
 * title, back and forward arrows, and search and clear icons tinted ThaiBlue. Each value is built
 * once when the object is first used. Callers pass the same lambda every time rather than making a
 * new one on each recomposition. None of the blocks read changing state, so each is created with
 * tracked = false and the runtime has nothing to invalidate.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.ThaiBlue

object ComposableSingletonsSavedPhrasesScreen {

    /**
     * The title is looked up from R.string.saved_overlay when it is composed, not when it is
     * built, so it follows the current locale and configuration.
     */
    internal val savedOverlayTitle: @Composable () -> Unit = composableLambdaInstance(
        key = 805790365,
        tracked = false,
        block = @Composable { ->
            Text(
                text = stringResource(R.string.saved_overlay),
            )
        },
    ) as @Composable () -> Unit

    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 692058941,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Back",
            )
        },
    ) as @Composable () -> Unit

    /**
     * The forward arrow is AutoMirrored, like the back arrow, so both flip direction in
     * right-to-left layouts.
     */
    internal val spacedRepetitionIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 160474538,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                contentDescription = "Spaced Repetition",
            )
        },
    ) as @Composable () -> Unit

    /**
     * With a null contentDescription, accessibility services treat this icon as decorative and
     * skip it.
     */
    internal val searchIcon: @Composable () -> Unit = composableLambdaInstance(
        key = 1179040469,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
                tint = ThaiBlue,
            )
        },
    ) as @Composable () -> Unit

    /**
     * It uses the same ThaiBlue tint as searchIcon, unlike the untinted arrows, which take the
     * surrounding content colour.
     */
    internal val clearIcon: @Composable () -> Unit = composableLambdaInstance(
        key = -1933288561,
        tracked = false,
        block = @Composable { ->
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                tint = ThaiBlue,
            )
        },
    ) as @Composable () -> Unit
}
