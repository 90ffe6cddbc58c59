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
 * One shared empty lambda, so long-press here does nothing and the action stays the same instance.
 */
private val SavedPhrasesNoOpAction8 = { }

class SavedPhrasesItemContent8(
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
        // Scope bits unset by the caller are resolved here: 4 means changed, 2 means unchanged.
        if (changed and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Index bits unset by the caller are resolved here: 32 means changed, 16 means unchanged.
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
            // Throws ClassCastException if an item is not a PhraseEntity.
            val phrase = items[index] as PhraseEntity
            composer.startReplaceGroup(-78262692)
            sourceInformation(composer, "CN(phrase)*352@17065L2,352@16992L76:SavedPhrasesScreen.kt#ygw06q")
            val appMode = uiStateDelegate.value.appMode
            sourceInformationMarkerStart(composer, -2080732323, "CC(remember):SavedPhrasesScreen.kt#9igjgp")
            // The cache is never invalidated, so the same no-op instance is reused.
            val onLongClick = composer.cache(false) { SavedPhrasesNoOpAction8 }
            sourceInformationMarkerEnd(composer)
            // Tapping the row goes back; both the save button and the drag handle are hidden.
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
            // Closes the group opened above; start and end must stay paired.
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
