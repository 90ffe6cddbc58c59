/*
 * Puts the search field into editing mode on tap by setting the shared flag that
 * requestSearchFocus checks.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SearchFieldTapHandler(private val searchFieldEditing: MutableState<Boolean>) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // detectTapGestures keeps listening until the pointer-input coroutine is cancelled, so
        // every tap sets the flag.
        detectTapGestures { searchFieldEditing.value = true }
    }
}
