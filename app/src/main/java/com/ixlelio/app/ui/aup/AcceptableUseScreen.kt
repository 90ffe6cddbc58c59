/*
 * Builds a full-screen acceptable-use prompt in Compose that shows intro and body text with a
 * decline button and an accept button, and each visible string switches between the plain and the
 * _th resource variant on the isThaiMode flag. The screen keeps no state of its own and only
 * reports the user's choice through onAccept or onDecline, so the caller must handle navigation
 * after either callback. The system back gesture is routed into the same decline path.
 */
package com.ixlelio.app.ui.aup

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.PageBg
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed

/**
 * Both callbacks are required, while isThaiMode defaults to false, so callers that omit it get the
 * plain string resources.
 */
@Composable
fun AcceptableUseScreen(
    isThaiMode: Boolean = false,
    onAccept: () -> Unit,
    onDecline: () -> Unit
) {
    // With enabled fixed at true, this intercepts system back for as long as the screen is
    // composed, so back cannot skip the prompt and instead behaves exactly like tapping decline.
    BackHandler(enabled = true) {
        onDecline()
    }

    // The Scaffold passes innerPadding to the content, and the Column applies it first so the text
    // never sits under the bars. The 24dp padding comes after verticalScroll, so that inset
    // scrolls with the text while the PageBg background still fills the area behind it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = if (isThaiMode) stringResource(R.string.aup_title_th) else stringResource(R.string.aup_title)
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ThaiBlue,
                    titleContentColor = Color.White
                )
            )
        },
        bottomBar = {
            BottomAppBar(
                containerColor = Color.White,
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // SpaceBetween pins decline to the left edge and accept to the right, whatever the
                // width of the two labels.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This is a text-only button in ThaiBlue, so decline has less visual weight
                    // than accept.
                    TextButton(
                        onClick = onDecline
                    ) {
                        Text(
                            text = if (isThaiMode) stringResource(R.string.aup_decline_th) else stringResource(R.string.aup_decline),
                            color = ThaiBlue
                        )
                    }

                    // This filled button overrides only the container colour with ThaiRed, and
                    // every other colour keeps its ButtonDefaults value.
                    Button(
                        onClick = onAccept,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = ThaiRed
                        )
                    ) {
                        Text(
                            text = if (isThaiMode) stringResource(R.string.aup_accept_th) else stringResource(R.string.aup_accept)
                        )
                    }
                }
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(PageBg)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The intro is 16sp Medium and the body is 15sp regular, but both share a 22sp line
            // height so their line spacing matches.
            Text(
                text = if (isThaiMode) stringResource(R.string.aup_intro_th) else stringResource(R.string.aup_intro),
                color = ThaiBlue,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 22.sp
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The body can be longer than the screen, and the Column's verticalScroll lets it
            // scroll between the fixed bars.
            Text(
                text = if (isThaiMode) stringResource(R.string.aup_body_th) else stringResource(R.string.aup_body),
                color = ThaiBlue,
                fontSize = 15.sp,
                lineHeight = 22.sp
            )
        }
    }
}
