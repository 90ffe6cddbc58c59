package com.ixlelio.app.ui.main

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.delay

/** Scroll helper — waits briefly, then jumps to max. */
internal suspend fun scrollToEnd(scrollState: ScrollState) {
    // Lets layout settle so maxValue reflects newly added content.
    delay(80)
    scrollState.scrollTo(scrollState.maxValue)
}
