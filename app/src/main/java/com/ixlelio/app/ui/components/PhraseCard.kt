/*
 * Shows a labelled text field that is read-only until a long press unlocks it. Editing locks again
 * when the field loses focus or when the reset signal changes. One local flag drives the cycle:
 * the overlay sets it, an effect turns it into a focus request, and the focus listener or the
 * reset effect clears it. The text is not stored here: each edit goes out through the change
 * callback and returns as the text parameter.
 */
package com.ixlelio.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.gestures.detectTapGestures
import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor

/**
 * isEditable only decides whether the unlock overlay exists. When it is false, the field stays
 * read-only for as long as the card is shown.
 */
@Composable
fun PhraseCard(
    label: String,
    text: String,
    onTextChange: (String) -> Unit,
    fontSize: Float = 18f,
    isEditable: Boolean = false,
    resetSignal: Long = 0L,
    modifier: Modifier = Modifier
) {
    // The unlock flag is remembered per call site. It survives recomposition but starts locked
    // each time the card enters composition.
    var isEditingEnabled by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // Keyed on the signal, this effect runs again only when the value changes. Going from 3 to 4
    // relocks the field, while the default 0 never does, so a caller must send a positive value
    // that differs each time.
    LaunchedEffect(resetSignal) {
        if (resetSignal > 0L) isEditingEnabled = false
    }
    
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            fontSize = 12.sp,
            color = appLabelColor(),
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 4.dp)
        )
        
        Spacer(modifier = Modifier.height(4.dp))
        
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = appFieldSurface(),
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(2.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Setting readOnly together with a transparent cursor makes the locked field look like
            // plain text. The change callback stays wired, but read-only mode blocks typing.
            TextField(
                value = text,
                onValueChange = onTextChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focusState ->
                        if (!focusState.isFocused) isEditingEnabled = false
                    },
                textStyle = TextStyle(
                    fontSize = fontSize.sp,
                    fontWeight = FontWeight.Medium
                ),
                readOnly = !isEditingEnabled,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onSurface,
                    unfocusedTextColor = MaterialTheme.colorScheme.onSurface,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    cursorColor = if (isEditingEnabled) appLabelColor() else Color.Transparent
                )
            )
            
            // Overlay that swallows touches until a long press unlocks editing
            if (isEditable && !isEditingEnabled) {
                // This overlay is drawn after the field and sized to the Box, so it gets touches
                // first. Its tap detector consumes short taps, which keeps them from reaching the
                // field. Once the field is unlocked, the overlay leaves composition.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .pointerInput(Unit) {
                            // Keying on Unit keeps one gesture detector for the overlay's whole
                            // lifetime.
                            detectTapGestures(onLongPress = { isEditingEnabled = true })
                        }
                )
            }

            // Focus is requested from an effect rather than from the long-press handler, so the
            // request runs after the field has recomposed as editable with the overlay gone. Keyed
            // on the flag, it requests focus on each unlock and does nothing on relock.
            LaunchedEffect(isEditingEnabled) {
                if (isEditingEnabled) focusRequester.requestFocus()
            }
        }
    }
}

/**
 * The preview shows the default locked state, with isEditable false and no overlay.
 */
@Preview(showBackground = true)
@Composable
fun PhraseCardPreview() {
    IxleLioTheme {
        PhraseCard(
            label = "ภาษาไทย",
            text = "สวัสดีครับ",
            onTextChange = {}
        )
    }
}
