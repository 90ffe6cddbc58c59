package com.ixlelio.app.ui.main

import android.graphics.Rect
import android.view.View
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.stringResource
import com.ixlelio.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Share of the root view height the hidden area must exceed to count as an open keyboard.
private const val SOFT_KEYBOARD_HEIGHT = 0.15

private fun isSearchOpen(state: MutableState<Boolean>) = state.value
private fun setSearchOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isMenuOpen(state: MutableState<Boolean>) = state.value
private fun setMenuOpen(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDialogShown(state: MutableState<Boolean>) = state.value
private fun setDialogShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isSheetShown(state: MutableState<Boolean>) = state.value
private fun setSheetShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isKeyboardShown(state: MutableState<Boolean>) = state.value
private fun setKeyboardShown(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Infers keyboard visibility from how much of the window lies below the visible frame.
 */
private fun keyboardVisibilityChanged(
    rootView: View,
    focusManager: FocusManager,
    keyboardShown: MutableState<Boolean>,
    searchFieldOpen: MutableState<Boolean>
) {
    val r = Rect()
    rootView.getWindowVisibleDisplayFrame(r)
    val screenHeight = rootView.rootView.height
    // r.bottom is the position above soft keypad or device button.
    // If keypad is shown, the r.bottom is smaller than that before.
    val keypadHeight = screenHeight - r.bottom

    // Example: a 2000 px window with r.bottom at 1600 hides 400 px, above the 300 px threshold, so
    // it counts as shown. A 100 px navigation bar alone stays below it.
    val isShown = keypadHeight > screenHeight * SOFT_KEYBOARD_HEIGHT
    // Acts only on the shown-to-hidden transition, so focus is cleared and search closed once per
    // dismissal, not on every check while the keyboard stays hidden.
    if (isKeyboardShown(keyboardShown) && !isShown) {
        // Keyboard was just hidden
        focusManager.clearFocus()
        setSearchOpen(searchFieldOpen, false)
    }
    // Stored after the comparison above, so the next call compares against this result.
    setKeyboardShown(keyboardShown, isShown)
}

@Composable
private fun AppModeButton(
    viewModel: MainViewModel,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    menuOpen: MutableState<Boolean>
) {
    val clickAction: () -> Unit = remember(viewModel, coroutineScope, drawerState) {
        {
            viewModel.onAppModeToggle()
            setMenuOpen(menuOpen, false)
            // drawerState.close() is a suspend call, so it is launched in the scope. The mode
            // toggle and menu state change have already run by then.
            coroutineScope.launch {
                drawerState.close()
            }
        }
    }
    TextButton(
        onClick = clickAction,
        content = { Text(stringResource(R.string.menu_app_mode)) }
    )
}

@Composable
private fun DismissButton(menuOpen: MutableState<Boolean>) {
    val clickAction = remember {
        {
            setMenuOpen(menuOpen, false)
        }
    }
    TextButton(
        onClick = clickAction,
        content = { Text(stringResource(R.string.menu_dismiss)) }
    )
}
