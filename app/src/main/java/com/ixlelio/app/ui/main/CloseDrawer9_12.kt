/*
 * Animates the drawer closed and suspends until the animation ends or is cancelled.
 */
package com.ixlelio.app.ui.main

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer9_12(drawerState: DrawerState) {
    drawerState.close()
}
