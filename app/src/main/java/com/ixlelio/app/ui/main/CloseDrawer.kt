/*
 * Suspends the caller while the given Material 3 drawer animates closed.
 */
package com.ixlelio.app.ui.main

import androidx.compose.material3.DrawerState

private suspend fun closeDrawer(drawerState: DrawerState) {
  drawerState.close()
}
