/*
 * Lays out the installation report under a top bar with a back button: a row of three actions
 * above the report text, which sits in a scrolling, selectable monospace block. The report string
 * is remembered Compose state, and all three actions read that same value. Copy and Share
 * therefore send exactly what is on screen, and Refresh replaces the text for the display and for
 * both actions at once.
 */
package com.ixlelio.app.ui.diagnostics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

/**
 * Shows the installation report. The report is built once on entry and again only on Refresh;
 * Copy puts it on the clipboard and Share hands it to a send chooser as plain text.
 */
@Composable
fun InstallationDetailsScreen(onBack: () -> Unit) {
    val viewModel: InstallationDetailsViewModel = hiltViewModel()
    val context = LocalContext.current
    // remember keeps the first report across recompositions, so buildReport does not run again on
    // every frame; it is not saved, so a recreated screen builds a fresh report.
    var report by remember { mutableStateOf(viewModel.buildReport()) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = ComposableSingletonsInstallationDetailsScreenKt.title,
                navigationIcon = {
                    IconButton(onClick = onBack, content = ComposableSingletonsInstallationDetailsScreenKt.backIcon)
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Copies the current value of report, so after a Refresh the new text is what gets
                // pasted.
                Button(
                    onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Installation Details", report))
                    },
                    content = ComposableSingletonsInstallationDetailsScreenKt.copyButton
                )
                // A null chooser title leaves the system's default heading; the user picks any app
                // that accepts text/plain.
                Button(
                    onClick = {
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, report)
                        }
                        context.startActivity(Intent.createChooser(send, null))
                    },
                    content = ComposableSingletonsInstallationDetailsScreenKt.shareButton
                )
                // Assigning the state triggers recomposition, so the text below and later Copy or
                // Share use the new report.
                Button(
                    onClick = { report = viewModel.buildReport() },
                    content = ComposableSingletonsInstallationDetailsScreenKt.refreshButton
                )
            }
            // verticalScroll sits on the selectable block only, so a long report scrolls while the
            // buttons stay in place above it.
            SelectionContainer(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                // Monospace gives every character the same width, so text laid out in columns
                // stays aligned.
                Text(text = report, fontFamily = FontFamily.Monospace, fontSize = 12.sp)
            }
        }
    }
}
