package com.ixlelio.app.ui.main

import android.app.Activity
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Drawer and menu click handlers used by MainScreen.

// Close the drawer and run the menu item's action.
private fun menuItem5Click(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    // launch returns without waiting, so the action runs while the drawer is still animating
    // closed.
    onClick()
}

// Close the drawer and run the menu item's action.
private fun menuItem6Click(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Set the filter to "All", then close the drawer.
private fun filterClick(model: MainViewModel, scope: CoroutineScope, drawerState: DrawerState) {
    // The filter is set before closing begins.
    model.onFilterToggled("All")
    scope.launch { drawerState.close() }
}

// Close the drawer and run the menu item's action.
private fun menuItem11Click(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and run the menu item's action.
private fun menuItem13Click(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and run the menu item's action.
private fun menuItem15Click(scope: CoroutineScope, onClick: () -> Unit, drawerState: DrawerState) {
    scope.launch { drawerState.close() }
    onClick()
}

// Close the drawer and start the upgrade for the selected plan.
private fun upgradeClick(
    scope: CoroutineScope,
    model: MainViewModel,
    activity: Activity?,
    drawerState: DrawerState,
    state: State<MainUiState>
) {
    // Closing is launched, not awaited, so the upgrade call starts while the drawer is still
    // closing.
    scope.launch { drawerState.close() }
    // The plan is read from the state's current value at click time; any selection other than
    // lifetime goes to the monthly upgrade.
    if (screenState(state).isLifetimeSelected()) {
        model.onUpgradeLifetime(activity)
    } else {
        model.onUpgradeMonthly(activity)
    }
}
