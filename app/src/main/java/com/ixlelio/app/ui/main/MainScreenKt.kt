package com.ixlelio.app.ui.main

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.LocalAppDarkTheme
import com.ixlelio.app.ui.theme.ThemeMode
import com.ixlelio.app.ui.theme.appFieldSurface
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.thaiBlue
import com.ixlelio.app.ui.theme.thaiRed
import com.ixlelio.app.util.CategoryLocalizer
import kotlinx.coroutines.CoroutineScope

// Content of the MainScreen navigation drawer: labels, theme toggle, filter
// entries, theory links and the upgrade and plan block.
@Suppress("LongMethod")
@Composable
internal fun ColumnScope.AppDrawerContent(
    model: MainViewModel,
    isThai: Boolean,
    drawerState: DrawerState,
    scope: CoroutineScope,
    onOpenTips: () -> Unit,
    onOpenGettingStarted: () -> Unit,
    onOpenTheoryCore: () -> Unit,
    onOpenTheoryDesirable: () -> Unit,
    onOpenTheorySr: () -> Unit,
    filters: List<String>,
    uiState: State<MainUiState>,
    showModeDialog: MutableState<Boolean>,
    activity: Activity,
) {
    // The drawer content scrolls on its own, so every section stays reachable when the list is
    // taller than the screen.
    Column(
        modifier = Modifier.fillMaxHeight().verticalScroll(rememberScrollState())
    ) {
        Text(
            stringResource(R.string.app_name),
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 4.dp),
            fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        // The website text is clickable, and the tap is handled by the view model.
        Text(
            "www.flashcards.example",
            modifier = Modifier.padding(start = 16.dp, bottom = 16.dp).clickable { model.onWebsiteClick() },
            color = appLabelColor(), fontSize = 14.sp,
            textDecoration = TextDecoration.Underline
        )
        HorizontalDivider()
        // Section titles pick the _th resource when isThai is set and the default resource
        // otherwise.
        Text(
            stringResource(if (isThai) R.string.drawer_mode_title_th else R.string.drawer_mode_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // This shows the current direction as its label and is never marked selected. Tapping only
        // opens the mode dialog and does not change the mode here.
        NavigationDrawerItem(
            label = { Text(if (mainUiState(uiState).appMode == AppMode.EN_TO_TH) stringResource(R.string.mode_en_to_th) else stringResource(R.string.mode_th_to_en)) },
            selected = false,
            onClick = { setModeDialogVisible(showModeDialog, true) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(if (isThai) R.string.drawer_theme_dark_th else R.string.drawer_theme_dark),
                color = appLabelColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Only DARK shows as checked, so any other ThemeMode value appears unchecked. Toggling
            // always writes DARK or LIGHT and never any other mode.
            Switch(
                checked = mainUiState(uiState).themeMode == ThemeMode.DARK,
                onCheckedChange = { isDark ->
                    model.onThemeModeChanged(if (isDark) ThemeMode.DARK else ThemeMode.LIGHT)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = thaiRed
                )
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

        Text(
            text = stringResource(if (isThai) R.string.drawer_getting_started_th else R.string.drawer_getting_started),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // These entries pass the coroutine scope and drawer state to their helpers instead of
        // calling the open callback directly.
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.drawer_tips_th else R.string.drawer_tips)) },
            selected = false,
            onClick = { closeDrawerThenTips(scope, onOpenTips, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = {
                Text(
                    stringResource(R.string.drawer_getting_started_guide)
                )
            },
            selected = false,
            onClick = { closeDrawerThenGettingStarted(scope, onOpenGettingStarted, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))

        Text(
            text = stringResource(if (isThai) R.string.drawer_filter_title_th else R.string.drawer_filter_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        // "Show all" is highlighted only when selectedFilters holds the literal string "All",
        // which must match whatever value the view model stores.
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.drawer_show_all_th else R.string.drawer_show_all)) },
            selected = mainUiState(uiState).selectedFilters.contains("All"),
            onClick = { onShowAllClick(model, scope, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // Selection is keyed by the raw filter string, while only the label is localized. Toggling
        // calls the model directly without the drawer state, so several filters can be changed in
        // one visit.
        filters.forEach { filter ->
            NavigationDrawerItem(
                label = { Text(CategoryLocalizer.localize(filter, isThai)) },
                selected = mainUiState(uiState).selectedFilters.contains(filter),
                onClick = { model.onFilterToggled(filter) },
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
            )
        }

        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
        Text(
            text = stringResource(if (isThai) R.string.drawer_theory_title_th else R.string.drawer_theory_title),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = appLabelColor(), fontWeight = FontWeight.Bold
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_core_th else R.string.theory_link_core)) },
            selected = false,
            onClick = { closeDrawerThenTheoryCore(scope, onOpenTheoryCore, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_desirable_th else R.string.theory_link_desirable)) },
            selected = false,
            onClick = { closeDrawerThenTheoryDesirable(scope, onOpenTheoryDesirable, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )
        NavigationDrawerItem(
            label = { Text(stringResource(if (isThai) R.string.theory_link_sr_th else R.string.theory_link_sr)) },
            selected = false,
            onClick = { closeDrawerThenTheorySr(scope, onOpenTheorySr, drawerState) },
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 2.dp)
        )

        // The upgrade and plan block is only composed for users who are not Pro, so nothing below
        // it is shown to Pro users.
        if (!mainUiState(uiState).isPro) {
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp).background(appFieldSurface(), RoundedCornerShape(12.dp)).padding(8.dp)) {
                Text(stringResource(if (isThai) R.string.drawer_upgrade_th else R.string.drawer_upgrade), modifier = Modifier.padding(bottom = 8.dp), color = thaiRed, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                val isDark = LocalAppDarkTheme.current
                // Plan switch track. The two halves each take weight 1f and split the width
                // equally. The track color depends on LocalAppDarkTheme, not on the drawer's theme
                // switch directly.
                Row(modifier = Modifier.fillMaxWidth().height(36.dp).background(Color(if (isDark) 0xFF16161E else 0xFFEEEEEE), RoundedCornerShape(18.dp)).padding(2.dp), verticalAlignment = Alignment.CenterVertically) {
                    val monthLabel = stringResource(if (isThai) R.string.plan_monthly_th else R.string.plan_monthly)
                    val lifeLabel = stringResource(if (isThai) R.string.plan_lifetime_th else R.string.plan_lifetime)
                    // Each half passes a fixed value rather than flipping, so tapping the already
                    // selected plan sends the same choice again. The highlight follows
                    // isLifetimeSelected, so exactly one half is blue.
                    Box(modifier = Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(16.dp)).background(if (!mainUiState(uiState).isLifetimeSelected) thaiBlue else Color.Transparent).clickable { model.onPaymentTypeToggle(false) }, contentAlignment = Alignment.Center) {
                        // The label and price are joined with one space, and the price string is
                        // shown exactly as held in the UI state.
                        Text(text = "$monthLabel ${mainUiState(uiState).monthlyPrice}", color = if (!mainUiState(uiState).isLifetimeSelected) Color.White else Color.Gray, fontWeight = FontWeight.Bold, fontSize = 11.sp)
                    }
                    // Lifetime half; it mirrors the monthly half with the condition inverted.
                    Box(modifier = Modifier.weight(1f).fillMaxHeight().clip(RoundedCornerShape(16.dp)).background(if (mainUiState(uiState).isLifetimeSelected) thaiBlue else Color.Transparent).clickable { model.onPaymentTypeToggle(true) }, contentAlignment = Alignment.Center) {
                        Text(text = "$lifeLabel ${mainUiState(uiState).lifetimePrice}", color = if (mainUiState(uiState).isLifetimeSelected) Color.White else Color.Gray, fontWeight = FontWeight.Bold, fontSize = 11.sp)
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The State holder is passed rather than a copied MainUiState, so startPurchase
                // reads the plan choice and flags current at the moment it runs.
                Button(onClick = {
                    startPurchase(
                        scope,
                        model,
                        activity,
                        drawerState,
                        uiState
                    )
                }, modifier = Modifier.fillMaxWidth().height(40.dp), shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = thaiRed)) {
                    Text(text = stringResource(if (isThai) R.string.buy_now_th else R.string.buy_now), fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
        }
        // Bottom spacing keeps the last block clear of the drawer edge when scrolled to the end.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
