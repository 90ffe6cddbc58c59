/*
 * Animates the given drawer open, suspending until it is fully shown.
 */
package com.ixlelio.app.ui.main

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer9(drawerState: DrawerState) {
    drawerState.open()
}
