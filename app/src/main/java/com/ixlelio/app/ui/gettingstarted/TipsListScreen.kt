/*
 * Shows a scrollable list of six tip entries under a blue top bar, in Thai or in the default
 * language. Every label and title is picked from a pair of string resources, the `_th` one when
 * `isThaiMode` is true and the plain one otherwise. The function keeps no state of its own. Each
 * tap, including the back arrow, is passed straight to a callback from the caller, so the caller
 * decides where the user goes next. Colours come from the theme helper functions and from
 * `LocalAppDarkTheme`, so the list follows the app's light or dark setting.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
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
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.ThaiBlue

/**
 * The six `onOpen…` callbacks are each used by exactly one row, in the order they are declared
 * here. Changing `isThaiMode` recomposes the screen and swaps every string at once. The back arrow
 * has a null `contentDescription`, so assistive technology gets no label for it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TipsListScreen(
    isThaiMode: Boolean,
    onBack: () -> Unit,
    onOpenEssentialsTip: () -> Unit,
    onOpenFavoritesTip: () -> Unit,
    onOpenManualTip: () -> Unit,
    onOpenCategoriesTip: () -> Unit,
    onOpenFiltersTip: () -> Unit,
    onOpenStory: () -> Unit
) {
    // Inside the content lambda, the Column applies the Scaffold padding `p` before
    // `verticalScroll`, so the scrolling area starts below the top bar instead of under it. The
    // later `padding(16.dp)` is applied inside the scroll, so that margin moves with the content
    // rather than staying fixed at the edges.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (isThaiMode) R.string.tips_title_th else R.string.tips_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = ThaiBlue, titleContentColor = Color.White, navigationIconContentColor = Color.White)
            )
        },
        containerColor = appPageBackground()
    ) { p ->
        Column(Modifier.padding(p).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // The intro text sits outside the card with 16dp below it, so it scrolls away with the
            // list rather than staying pinned.
            Text(
                stringResource(if (isThaiMode) R.string.tips_intro_th else R.string.tips_intro),
                color = appLabelColor(),
                fontSize = 16.sp,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            // The card draws the shared `appFieldSurface()` background with 2dp elevation. Every
            // row sets its container to `Color.Transparent`, so this one surface shows through all
            // six rows.
            Card(
                colors = CardDefaults.cardColors(containerColor = appFieldSurface()),
                elevation = CardDefaults.cardElevation(2.dp)
            ) {
                // The dark flag and both label colours are read once for each composition of the
                // card and shared by all rows. A theme change recomposes the card and updates them
                // together.
                val dark = LocalAppDarkTheme.current
                val labelPrimary = appLabelColor()
                // The secondary colour is chosen here from a fixed colour literal in dark mode and
                // from `Color.DarkGray` in light mode. It does not go through a theme helper the
                // way the primary colour does.
                val labelSecondary = if (dark) Color(0xFFB8B8C4) else Color.DarkGray
                // Each row has the same shape: a bold headline, a supporting line and a right
                // arrow tinted with the primary label colour. `fillMaxWidth` comes before
                // `clickable`, so the tap target covers the full width of the card.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_essentials_title_th else R.string.tips_essentials_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_essentials_sub_th else R.string.tips_essentials_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenEssentialsTip),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
                // Dividers go only between rows, five of them for six rows, so no line is drawn
                // under the last row.
                HorizontalDivider()
                // Same layout as the row above. A tap calls `onOpenFavoritesTip`.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_favorites_title_th else R.string.tips_favorites_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_favorites_sub_th else R.string.tips_favorites_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenFavoritesTip),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
                HorizontalDivider()
                // Same layout. A tap calls `onOpenManualTip`.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_manual_title_th else R.string.tips_manual_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_manual_sub_th else R.string.tips_manual_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenManualTip),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
                HorizontalDivider()
                // Same layout. A tap calls `onOpenCategoriesTip`.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_categories_title_th else R.string.tips_categories_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_categories_sub_th else R.string.tips_categories_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenCategoriesTip),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
                HorizontalDivider()
                // Same layout. A tap calls `onOpenFiltersTip`.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_filters_title_th else R.string.tips_filters_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_filters_sub_th else R.string.tips_filters_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenFiltersTip),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
                HorizontalDivider()
                // This last row has the same layout but uses the `tips_story_*` strings and calls
                // `onOpenStory`. Any new row added after it also needs a `HorizontalDivider`
                // placed before it.
                ListItem(
                    headlineContent = { Text(stringResource(if (isThaiMode) R.string.tips_story_title_th else R.string.tips_story_title), fontWeight = FontWeight.Bold) },
                    supportingContent = { Text(stringResource(if (isThaiMode) R.string.tips_story_sub_th else R.string.tips_story_sub)) },
                    modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenStory),
                    trailingContent = { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = labelPrimary) },
                    colors = ListItemDefaults.colors(containerColor = Color.Transparent, headlineColor = labelPrimary, supportingColor = labelSecondary)
                )
            }
            // The spacer is inside the scrolling Column, so it only shows once the user scrolls to
            // the bottom. Together with the 16dp content padding, it leaves 24 + 16 = 40dp below
            // the card so the card's elevation shadow is not cut off at the end.
            Spacer(Modifier.height(24.dp))
        }
    }
}
