package com.ixlelio.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.LightThaiBlue
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Focus state is hoisted: the caller owns isSearchFocused and updates it through
 * onSearchFocusChange.
 */
@Composable
private fun MainScreenContent(
    scope: CoroutineScope,
    drawerState: DrawerState,
    thaiMode: Boolean,
    model: MainViewModel,
    onActionClick: () -> Unit,
    uiState: MainUiState,
    searchActive: Boolean,
    imeController: SoftwareKeyboardController?,
    coachOffset: Float,
    searchFocusRequester: FocusRequester,
    focusManager: FocusManager,
    isSearchFocused: Boolean,
    onSearchFocusChange: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier.statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // --- Standard Top App Bar (Menu Icon) ---
        TopAppBar(
            title = { },
            navigationIcon = {
                IconButton(onClick = { scope.launch { drawerState.open() } }) {
                    // The click launches in scope because DrawerState.open suspends until the open
                    // animation finishes.
                    Icon(Icons.Default.Menu, contentDescription = stringResource(R.string.menu))
                }
            },
            actions = { TopBarActions(thaiMode, model, onActionClick, uiState) },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = ThaiRed
            )
        )

        // --- Integrated Search Header ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(ThaiBlue)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // --- Quirky Search Input Container ---
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(42.dp)
                        .background(Color.White, RoundedCornerShape(10.dp))
                        .border(1.dp, ThaiRed, RoundedCornerShape(10.dp))
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // At first-run step 0 the prompt follows thaiMode. Otherwise it follows
                        // appMode: EN_TO_TH shows the English prompt, and any other mode shows the
                        // Thai one.
                        val searchPrompt = if (uiState.isFirstRun && uiState.onboardingStep == 0) {
                            if (thaiMode) stringResource(R.string.search_prompt_first_run_th)
                            else stringResource(R.string.search_prompt_first_run)
                        } else {
                            if (uiState.appMode == AppMode.EN_TO_TH) stringResource(R.string.search_prompt_en)
                            else stringResource(R.string.search_prompt_th)
                        }

                        // The field stays readOnly with a transparent cursor until isSearchFocused
                        // is true. onFocusChanged only ever reports true, so gaining focus turns
                        // editing on, but losing focus alone never turns it off; only the clear
                        // button passes false.
                        BasicTextField(
                            value = uiState.searchQuery,
                            onValueChange = { model.onSearchQueryChanged(it) },
                            modifier = Modifier
                                .weight(1f)
                                .graphicsLayer {
                                    // The offset applies only on first run at onboarding step 0.
                                    // Because it is set inside graphicsLayer, it moves the drawn
                                    // field without changing layout, so the clear button and
                                    // counter do not shift.
                                    if (uiState.isFirstRun && uiState.onboardingStep == 0) {
                                        translationX = coachOffset
                                    }
                                }
                                .focusRequester(searchFocusRequester)
                                .onFocusChanged { if (it.isFocused) onSearchFocusChange(true) },
                            readOnly = !isSearchFocused,
                            textStyle = TextStyle(
                                color = Color.Black,
                                fontSize = 15.sp
                            ),
                            singleLine = true,
                            cursorBrush = SolidColor(if (isSearchFocused) ThaiRed else Color.Transparent),
                            decorationBox = { innerTextField ->
                                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                                    // The placeholder shows only for an empty query.
                                    // innerTextField is drawn after it, so the cursor paints over
                                    // the prompt.
                                    if (uiState.searchQuery.isEmpty()) {
                                        Text(
                                            text = searchPrompt,
                                            color = Color.Black.copy(alpha = 0.5f),
                                            fontSize = 15.sp,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                    innerTextField()
                                }
                            }
                        )

                        // Keyed on isSearchFocused, so it restarts on each change. Focus is
                        // requested 300 ms after the flag turns true; if the flag turns false
                        // within that time, the effect is cancelled and no request is made.
                        LaunchedEffect(isSearchFocused) {
                            if (isSearchFocused) {
                                delay(300)
                                searchFocusRequester.requestFocus()
                            }
                        }
                        
                        // Clearing empties the query, drops focus and resets the flag to false.
                        // That brings back the tap overlay and the read-only state.
                        if (uiState.searchQuery.isNotEmpty()) {
                            IconButton(
                                onClick = {
                                    model.onSearchQueryChanged("")
                                    focusManager.clearFocus()
                                    onSearchFocusChange(false)
                                },
                                modifier = Modifier.size(24.dp)
                            ) {
                                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.clear_search), tint = Color.Black, modifier = Modifier.size(18.dp))
                            }
                        }
                    }
                    
                    // While the field is read-only, a tap on this overlay switches it to editing
                    if (!isSearchFocused) {
                        // This overlay is drawn after the Row, so it sits on top and covers the
                        // whole container. Taps reach it instead of the read-only field, and the
                        // overlay disappears once editing starts.
                        Box(modifier = Modifier.matchParentSize().pointerInput(Unit) {
                            detectTapGestures(onTap = { 
                                onSearchFocusChange(true)
                            })
                        })
                    }
                }

                // --- Character Limit Indicator (Subtle) ---
                if (uiState.searchQuery.length > 40) {
                    // The counter appears only above 40 characters. For example, 45 characters
                    // shows "45/60" in white, and 60 or more turns it red. Nothing here limits the
                    // length itself.
                    Text(
                        text = "${uiState.searchQuery.length}/60",
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = if (uiState.searchQuery.length >= 60) Color.Red else Color.White,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                } else {
                    // This keeps an 8 dp gap before the search button while the counter is hidden.
                    Spacer(modifier = Modifier.width(8.dp))
                }

                // --- Quirky Search Button ---
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(if (searchActive) ThaiRed else LightThaiBlue)
                        .clickable { imeController?.hide(); model.onLookup() },
                    contentAlignment = Alignment.Center
                ) {
                    // The surrounding circle hides the keyboard before calling onLookup, skipping
                    // the hide when no controller is available. Both the circle and this icon
                    // switch colours with searchActive.
                    Icon(
                        painter = painterResource(R.drawable.ic_search_web),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = if (searchActive) Color.White else ThaiBlue
                    )
                }
            }
        }

        // The bar adds 4 dp below the header only while loading, so content under this Column
        // shifts when it appears.
        if (uiState.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = ThaiRed,
                trackColor = Color.White.copy(alpha = 0.3f)
            )
        }
    }
}
