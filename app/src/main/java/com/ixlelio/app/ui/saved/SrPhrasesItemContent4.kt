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

class SrPhrasesItemContent4(
    private val items: List<Any>,
    private val viewModel: MainViewModel,
    private val onNavigateToPractice: () -> Unit,
    private val onNavigateToReconstruct: Function1<PhraseEntity, Unit>,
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
            composer.startReplaceGroup(800086868)
            sourceInformation(composer, "CN(phrase)*157@7438L35,150@7078L421:SrPhrasesScreen.kt#ygw06q")
            val appMode = uiStateDelegate.value.appMode
            sourceInformationMarkerStart(composer, 1411293709, "CC(remember):SrPhrasesScreen.kt#9igjgp")
            // Rebuild the long-press lambda when the callback or the phrase instance changes;
            // otherwise it would pass a stale phrase to reconstruct.
            val invalid = composer.changed(onNavigateToReconstruct) or composer.changedInstance(phrase)
            val onLongClick = composer.cache(invalid) { { onNavigateToReconstruct(phrase) } }
            sourceInformationMarkerEnd(composer)
            // A tap opens practice and a long press opens reconstruct for this phrase; the save
            // button is shown here.
            PhraseListItem(
                phrase = phrase,
                viewModel = viewModel,
                showSaveButton = true,
                showDragHandle = false,
                appMode = appMode,
                onRowClick = onNavigateToPractice,
                onLongClick = onLongClick,
                composer,
                PhraseEntity.`$stable` or 0xd80 or (MainViewModel.`$stable` shl 3),
            )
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
