/*
 * Gives the search field keyboard focus, but only while the shared editing flag is true.
 */
package com.ixlelio.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal fun requestSearchFocus(searchFocusRequester: FocusRequester, searchFieldEditing: MutableState<Boolean>) {
    if (searchFieldEditing.value) {
        searchFocusRequester.requestFocus()
    }
}
