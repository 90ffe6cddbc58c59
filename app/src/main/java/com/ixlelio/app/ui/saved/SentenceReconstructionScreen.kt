/*
 * Renders a fill-in-the-gaps exercise for the challenge phrase held in MainViewModel's UI state. A
 * prompt sits above the sentence words, and each word at a hidden index is replaced by a tappable
 * gap. A gap opens a dropdown of available words, and picking one calls onWordSelected with that
 * gap's index; the screen then redraws from the new state. While isCorrect is false, a hint and a
 * Show Answer button appear. Once it is true, gaps no longer open and Continue calls onComplete,
 * while a null challengePhrase shows only a spinner.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.main.MainViewModel
import com.ixlelio.app.ui.theme.FieldSurfaceDark
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground

/**
 * FlowRow and TopAppBar are experimental APIs in their libraries, so both opt-ins are required for
 * this function to compile.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SentenceReconstructionScreen(
    viewModel: MainViewModel,
    onComplete: () -> Unit,
    onBack: () -> Unit
) {
    // collectAsState recomposes the screen on every state the view model emits, so a choice made
    // through onWordSelected appears here without any local copy of the selections.
    val uiState by viewModel.uiState.collectAsState()
    val phrase = uiState.challengePhrase
    val isDark = LocalAppDarkTheme.current
    val labelColor = appLabelColor()
    val fieldSurface = appFieldSurface()
    // accentColor is used for the empty gap's border, its "?" text and the dropdown items,
    // switching to white on the dark theme.
    val accentColor = if (isDark) Color.White else ThaiBlue
    val menuContainer = if (isDark) FieldSurfaceDark else Color.White

    Scaffold(
        topBar = {
            Column(modifier = Modifier.statusBarsPadding()) {
                TopAppBar(
                    title = { Text("Sentence Reconstruction", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = onBack, modifier = Modifier.size(56.dp)) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Back",
                                tint = Color.White,
                                modifier = Modifier.size(32.dp)
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = ThaiBlue,
                        titleContentColor = Color.White
                    )
                )
            }
        },
        containerColor = appPageBackground()
    ) { padding ->
        if (phrase == null) {
            // While phrase is null, only this centred spinner is drawn inside the scaffold.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = ThaiRed)
            }
            // Leaving the content lambda early keeps the Column below from running without a
            // phrase; after this check, phrase is smart-cast to non-null.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Only EN_TO_TH shows the English text as the prompt; every other AppMode shows the
            // Thai text.
            val prompt = if (uiState.appMode == AppMode.EN_TO_TH)
                phrase.englishText else phrase.thaiText

            Text(
                text = prompt,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                color = labelColor
            )

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The index from this loop is the shared key that links hiddenIndices,
                // userSelections and the index passed to onWordSelected.
                uiState.reconstructionWords.forEachIndexed { index, word ->
                    val isHidden = uiState.hiddenIndices.contains(index)

                    if (isHidden) {
                        // A null entry means the gap has no choice yet, so it draws "?" in
                        // accentColor on the field surface with a border. A chosen word draws
                        // white on ThaiBlue with no border.
                        val selected = uiState.userSelections[index]
                        // Because remember is called inside the loop, each gap keeps its own
                        // expanded flag, tied to its position in the composition.
                        var expanded by remember { mutableStateOf(false) }

                        // The gap and its DropdownMenu share this Box, so the menu opens anchored
                        // to the gap it belongs to.
                        Box(modifier = Modifier.padding(horizontal = 4.dp), contentAlignment = Alignment.TopStart) {
                            Surface(
                                modifier = Modifier
                                    .widthIn(min = 80.dp)
                                    .height(40.dp)
                                    .clickable { if (!uiState.isCorrect) expanded = true },
                                shape = RoundedCornerShape(8.dp),
                                color = if (selected != null) ThaiBlue else fieldSurface,
                                border = if (selected == null) BorderStroke(1.dp, accentColor) else null
                            ) {
                                Box(contentAlignment = Alignment.Center) {
                                    Text(
                                        text = selected ?: "?",
                                        modifier = Modifier.padding(horizontal = 8.dp),
                                        color = if (selected != null) Color.White else accentColor,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }

                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { expanded = false },
                                containerColor = menuContainer
                            ) {
                                // Every gap lists the whole availableWords list, and choosing an
                                // item sends this gap's index with the word, then closes the menu.
                                // This screen does nothing to stop the same word being chosen for
                                // more than one gap.
                                uiState.availableWords.forEach { choice ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(choice, color = accentColor, fontWeight = FontWeight.Bold)
                                        },
                                        onClick = {
                                            viewModel.onWordSelected(index, choice)
                                            expanded = false
                                        },
                                        colors = MenuDefaults.itemColors(textColor = accentColor)
                                    )
                                }
                            }
                        }
                    } else {
                        // Visible words are plain text, and each sits in the same FlowRow as the
                        // gaps so the sentence wraps in its original order.
                        Text(
                            text = word,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            fontSize = 20.sp,
                            color = labelColor
                        )
                    }
                }
            }

            // The weighted Spacer takes up the leftover height of the full-size Column, pushing
            // the result or answer controls to the bottom.
            Spacer(Modifier.weight(1f))

            // isCorrect comes only from the view model; this screen reads it and never sets it.
            if (uiState.isCorrect) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Correct! 🎉", color = Color(0xFF4CAF50), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(16.dp))
                    // Continue just calls onComplete, so moving to the next step is left to the
                    // caller.
                    Button(
                        onClick = onComplete,
                        modifier = Modifier.fillMaxWidth().height(56.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = ThaiRed)
                    ) {
                        Text("Continue", fontSize = 18.sp)
                    }
                }
            } else {
                // The hint and Show Answer button appear only while the sentence is unsolved.
                Text(
                    text = "Tap the gaps to select missing words",
                    color = if (isDark) Color(0xFFB8B8C4) else Color.Gray,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
                // Show Answer sends one onWordSelected call per hidden index, each with the word
                // at that same index in reconstructionWords. For example, hiddenIndices {1, 3}
                // sends words[1] for gap 1 and words[3] for gap 3. Any change to isCorrect after
                // that depends on the view model's handling of those calls.
                Button(
                    onClick = {
                        // Fill every gap with its correct word
                        uiState.hiddenIndices.forEach { idx ->
                            viewModel.onWordSelected(idx, uiState.reconstructionWords[idx])
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = ThaiRed)
                ) {
                    Text("Show Answer", fontSize = 18.sp)
                }
            }
        }
    }
}
