package com.ixlelio.app.ui.main

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed

// Part of the MainScreenKt file facade: the controls row of the main screen,
// holding the speak button, the speech-rate slider and the save button with its flash.
// Members used here, declared in other parts:
//   suspend fun saveFeedback(viewModel: MainViewModel, uiState: State<MainUiState>, isSaving: MutableState<Boolean>)
//   private fun RowScope.saveButtonLabel(useThai: Boolean, uiState: State<MainUiState>)
@Composable
private fun MainScreenControls(
    viewModel: MainViewModel,
    uiState: State<MainUiState>,
    pulseScale: State<Float>,
    useThai: Boolean
) {
    // Reading through the delegate makes this row recompose whenever uiState changes.
    val state by uiState
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ── 1. SPEAK ──
        Button(
            onClick = { viewModel.onSpeak() },
            modifier = Modifier.height(40.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ThaiRed),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        ) {
            Text(
                text = "🔊 ${stringResource(if (useThai) R.string.speak_th else R.string.speak)}",
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(Modifier.width(8.dp))

        // ── 2. RATE ──
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // From 0.95 up the label reads "1x"; below that it shows one decimal, so 0.5 reads
            // "0.5x". String.format uses the default locale, so the decimal separator can be a
            // comma.
            val speedText = if (state.speechRate >= 0.95f) "1x" else String.format("%.1fx", state.speechRate)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(if (useThai) R.string.speed_label_th else R.string.speed_label),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = speedText,
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The slider keeps the rate between 0.3 and 1.0, and every drag step is passed
            // straight to onSpeechRateChanged.
            Slider(
                value = state.speechRate,
                onValueChange = { viewModel.onSpeechRateChanged(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(28.dp),
                valueRange = 0.3f..1.0f,
                colors = SliderDefaults.colors(
                    thumbColor = Color.White,
                    activeTrackColor = Color.White,
                    inactiveTrackColor = Color.Gray
                )
            )
        }

        // ── 3. SAVE ──
        Spacer(Modifier.width(8.dp))
        // This is remembered so saveFeedback can change it across recompositions. While it is
        // true, the Save button targets green.
        val isSaving = remember { mutableStateOf(false) }
        // Keyed on saveSignal, so each new value cancels a running saveFeedback and starts
        // another. It also runs once when the row first enters composition.
        LaunchedEffect(state.saveSignal) {
            saveFeedback(viewModel, uiState, isSaving)
        }

        // ── PULSE LOGIC ──
        // Pulse the Save button while the first-run onboarding is on step 1.
        val shouldPulseSave = state.isFirstRun && state.onboardingStep == 1

        // Saving and pulsing both aim at green; otherwise the button eases back to ThaiBlue.
        val colorTarget = when {
            isSaving.value -> Color.Green
            shouldPulseSave -> Color.Green
            else -> ThaiBlue
        }

        val animatedColor by animateColorAsState(
            targetValue = colorTarget,
            animationSpec = if (shouldPulseSave) {
                // While pulsing, the colour runs toward green for 600 ms and back again, over and
                // over.
                infiniteRepeatable(animation = tween(600), repeatMode = RepeatMode.Reverse)
            } else {
                // Outside the pulse, colour changes such as the save flash take 300 ms.
                tween(300)
            },
            label = "SaveFlash"
        )

        // ── SAVE BUTTON ──
        Button(
            onClick = { viewModel.onSave() },
            modifier = Modifier
                .height(40.dp)
                .graphicsLayer {
                    // pulseScale is read inside the layer block, so its changes redraw the layer
                    // without recomposing the row. Outside the pulse the scale stays at 1.
                    if (shouldPulseSave) {
                        scaleX = pulseScale.value
                        scaleY = pulseScale.value
                    }
                },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = animatedColor),
            border = BorderStroke(
                width = if (state.hasUnsavedChanges || shouldPulseSave) 2.dp else 1.dp,
                color = if (state.hasUnsavedChanges && !shouldPulseSave) Color.Red else Color.White
            ),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp),
        ) {
            // saveButtonLabel extends RowScope, so it has to be called from inside the button's
            // content lambda.
            saveButtonLabel(useThai, uiState)
        }
    }
}
