/*
 * Draws a full-screen startup loading screen with a title, an indeterminate spinner, a status line
 * and a smaller hint, stacked and centred on the page background. The composable holds no state.
 * The caller decides when the screen appears and passes loadingPhrases, which only picks which
 * status string resource is shown. Two previews render it once for each flag value.
 */
package com.ixlelio.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.PageBg
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.ui.theme.ThaiRed

/**
 * The caller's modifier comes first in the chain, ahead of fillMaxSize and background, so caller
 * padding, for example, insets the coloured area itself rather than only the content.
 */
@Composable
fun StartupLoadingScreen(
    loadingPhrases: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(PageBg),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.startup_loading_title),
                color = ThaiRed,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(28.dp))
            // No progress value is passed, so the spinner runs indeterminately. The track is the
            // blue at 15% alpha, which keeps it faint behind the red arc.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = ThaiRed,
                strokeWidth = 4.dp,
                trackColor = ThaiBlue.copy(alpha = 0.15f),
            )
            Spacer(Modifier.height(24.dp))
            // The flag is the only input that changes the text: true selects the phrases string
            // and false selects the speech string.
            Text(
                text = stringResource(
                    if (loadingPhrases) R.string.startup_loading_phrases
                    else R.string.startup_loading_speech,
                ),
                color = ThaiBlue,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            // The hint reuses the blue at 55% alpha and a smaller 13 sp size, so it reads as
            // secondary to the 16 sp status line above it.
            Text(
                text = stringResource(R.string.startup_loading_hint),
                color = ThaiBlue.copy(alpha = 0.55f),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Each preview fixes one flag value so that both status texts can be checked inside the app theme.
 */
@Preview(showBackground = true)
@Composable
fun StartupLoadingScreenPhrasesPreview() {
    IxleLioTheme {
        StartupLoadingScreen(loadingPhrases = true)
    }
}

@Preview(showBackground = true)
@Composable
fun StartupLoadingScreenSpeechPreview() {
    IxleLioTheme {
        StartupLoadingScreen(loadingPhrases = false)
    }
}
