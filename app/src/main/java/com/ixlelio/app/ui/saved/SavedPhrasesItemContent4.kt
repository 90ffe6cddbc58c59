package com.ixlelio.app.ui.saved

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.cache
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.ui.main.MainUiState
import com.ixlelio.app.ui.main.MainViewModel

/**
 * One shared empty lambda, so the long-press action on this list does nothing and stays the same
 * instance across recompositions.
 */
private val SavedPhrasesNoOpAction5 = { }

class SavedPhrasesItemContent4(
    private val items: List<Any>,
    private val viewModel: MainViewModel,
    private val onBack: () -> Unit,
    private val uiStateDelegate: State<MainUiState>,
) : Function4<androidx.compose.foundation.lazy.LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // If the caller left the scope bits (mask 6) unset, ask the composer: 4 means changed, 2
        // means unchanged.
        if (changed and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for the index in the 0x30 bits: 32 means changed, 16 means unchanged.
        if (changed and 0x30 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }

        // Skips the item when neither the scope nor the index changed
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // Throws ClassCastException if the list holds anything other than PhraseEntity.
            val phrase = items[index] as PhraseEntity
            composer.startReplaceGroup(-1084943939)
            sourceInformation(composer, "CN(phrase)*345@16639L2,345@16566L76:SavedPhrasesScreen.kt#ygw06q")
            val appMode = uiStateDelegate.value.appMode
            sourceInformationMarkerStart(composer, 1766119388, "CC(remember):SavedPhrasesScreen.kt#9igjgp")
            // The cache is never invalidated, so the row always receives the same no-op instance.
            val onLongClick = composer.cache(false) { SavedPhrasesNoOpAction5 }
            sourceInformationMarkerEnd(composer)
            // Tapping the row goes back; no save button or drag handle is shown in this list.
            PhraseListItem(
                phrase = phrase,
                viewModel = viewModel,
                showSaveButton = false,
                showDragHandle = false,
                appMode = appMode,
                onRowClick = onBack,
                onLongClick = onLongClick,
                composer,
                0x180d80 or PhraseEntity.`$stable` or (MainViewModel.`$stable` shl 3),
            )
            // Closes the group opened above; every started group must end on this path.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previous output for this item unchanged.
            composer.skipToGroupEnd()
        }
    }
}
