package com.ixlelio.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.KeyboardArrowDown
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.DrawerState
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.ui.components.EarbudCoachGraphic
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.thaiBlue
import com.ixlelio.app.ui.theme.thaiRed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drawer body listing essential phrases in either Thai or English, chosen by isThaiUi, with
 * per-item reorder arrows.
 */
@Composable
private fun EssentialsDrawerContent(
    vm: MainViewModel,
    essentials: List<PhraseEntity>,
    showDrawer: MutableState<Boolean>,
    st: State<MainUiState>,
    isThaiUi: Boolean
) {
    Column(
        Modifier
            .fillMaxSize()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_drawer_title_th else R.string.essentials_drawer_title
                ),
                Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                color = appLabelColor(),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
            IconButton(onClick = { showDrawer.value = false }) {
                Icon(Icons.Outlined.Close, contentDescription = "Close")
            }
        }
        HorizontalDivider()

        // The coach card stays visible until the view model clears showEssentialsCoach through
        // dismissEssentialsCoach().
        if (st.mainUiState().showEssentialsCoach) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .background(Color(0xFFFFF3CD), RoundedCornerShape(10.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The column aligns children to the start, so the graphic is centered on its own.
                EarbudCoachGraphic(Modifier.align(Alignment.CenterHorizontally))
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(
                        if (isThaiUi) R.string.essentials_coach_title_th else R.string.essentials_coach_title
                    ),
                    color = thaiBlue,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(
                        if (isThaiUi) R.string.essentials_coach_msg_th else R.string.essentials_coach_msg
                    ),
                    color = thaiBlue,
                    fontSize = 13.sp,
                    lineHeight = 16.sp
                )
                // The dismiss button is pushed to the end edge, overriding the column's start
                // alignment.
                TextButton(
                    onClick = { vm.dismissEssentialsCoach() },
                    modifier = Modifier.align(Alignment.End)
                ) {
                    Text(
                        stringResource(
                            if (isThaiUi) R.string.essentials_coach_got_it_th else R.string.essentials_coach_got_it
                        ),
                        color = thaiRed,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // An empty list shows only a message. The reorder hint and the list are drawn only when
        // there is at least one phrase.
        if (essentials.isEmpty()) {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_drawer_empty_th else R.string.essentials_drawer_empty
                ),
                modifier = Modifier.padding(16.dp),
                color = Color.Gray
            )
        } else {
            Text(
                stringResource(
                    if (isThaiUi) R.string.essentials_reorder_hint_th else R.string.essentials_reorder_hint
                ),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = Color.Gray,
                fontSize = 12.sp
            )
            // Only this inner column scrolls, so the header, the coach card and the hint stay
            // fixed above the list.
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Arrow buttons are enabled from the list position. The first item cannot move up
                // and the last cannot move down, so a one-item list has both arrows disabled.
                essentials.forEachIndexed { index, p ->
                    val label = if (isThaiUi) p.thaiText else p.englishText
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column {
                            // The move is keyed by phrase id, not index. True moves the item up
                            // and false moves it down, matching the arrow icons.
                            IconButton(
                                onClick = { vm.moveEssentialInDrawer(p.id, true) },
                                enabled = index > 0
                            ) {
                                Icon(Icons.Outlined.KeyboardArrowUp, contentDescription = "Move up")
                            }
                            IconButton(
                                onClick = { vm.moveEssentialInDrawer(p.id, false) },
                                enabled = index < essentials.lastIndex
                            ) {
                                Icon(Icons.Outlined.KeyboardArrowDown, contentDescription = "Move down")
                            }
                        }
                        // An item is highlighted only while its id equals the phrase being edited.
                        // A null editingId highlights nothing.
                        val selected = st.mainUiState().editingId == p.id
                        // The drawer flag is cleared before the phrase is activated, so the drawer
                        // starts closing in the same click.
                        NavigationDrawerItem(
                            label = { Text(label) },
                            selected = selected,
                            onClick = {
                                showDrawer.value = false
                                vm.onEssentialPhraseActivated(p)
                            },
                            modifier = Modifier
                                .weight(1f)
                                .padding(NavigationDrawerItemDefaults.ItemPadding)
                        )
                    }
                }
                // Trailing space so the last item is not flush with the bottom edge when scrolled
                // to the end.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Mode toggle also closes the drawer. The flag and the DrawerState are both cleared, and close()
 * is a suspend call, so it runs in the given scope rather than blocking the click handler.
 */
private fun onAppModeToggle(
    vm: MainViewModel,
    scope: CoroutineScope,
    showDrawer: MutableState<Boolean>,
    drawerState: DrawerState
) {
    vm.onAppModeToggle()
    showDrawer.value = false
    scope.launch { drawerState.close() }
}

// Readers for state values observed by MainScreen.
private fun animatedColor(state: State<Color>): Color = state.value

/**
 * Reading value here inside composition subscribes the caller, so MainScreen recomposes when the
 * UI state changes.
 */
internal fun State<MainUiState>.mainUiState(): MainUiState = value

private fun State<List<PhraseEntity>>.phraseList(): List<PhraseEntity> = value

private fun firstAnimatedFloat(state: State<Float>): Float = state.value

private fun secondAnimatedFloat(state: State<Float>): Float = state.value

private fun thirdAnimatedFloat(state: State<Float>): Float = state.value
