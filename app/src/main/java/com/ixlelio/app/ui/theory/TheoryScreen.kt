/*
 * Draws a full-screen page of explanatory text: a blue top bar with a localized title and a close
 * icon, then the given heading and body in one scrolling column on the app's page background. It
 * holds no state of its own. The text comes in as parameters and closing is left to onBack, so the
 * caller decides what a close leads to and what replaces the page.
 */
package com.ixlelio.app.ui.theory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground

/**
 * One theory page. The caller resolves heading and body for the current mode; the body scrolls
 * below the heading and the close button in the top bar calls onBack.
 */
@Composable
fun TheoryScreen(
    heading: String,
    body: String,
    onBack: () -> Unit
) {
    // The bar colours are fixed values rather than read from the Material colour scheme, so the
    // bar stays blue with a white title and icon whatever the theme; only the page background
    // comes from appPageBackground.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.theory_page_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The content description lets screen readers announce the icon-only
                        // button.
                        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.theory_close))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ThaiBlue,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White
                )
            )
        },
        containerColor = appPageBackground()
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp)
        ) {
            // The column's 24 dp padding is applied after verticalScroll, so it lies inside the
            // scrolling area and scrolls with the text instead of shrinking the viewport.
            Text(
                text = heading,
                color = appLabelColor(),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(16.dp))
            // A 24 sp line height on 16 sp text gives one-and-a-half line spacing for long
            // paragraphs.
            Text(
                text = body,
                color = appLabelColor(),
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
        }
    }
}
