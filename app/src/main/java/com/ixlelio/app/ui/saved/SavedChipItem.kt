/*
 * Draws the chip for one list index, showing the chip string localized for the current language.
 * When the string equals the active chip in the shared UI state, the chip is blue with white text;
 * otherwise it is white with blue text. A click selects the chip through the view model, empties
 * the Sws search query, switches search editing off and clears focus, in that order.
 */
package com.ixlelio.app.ui.saved

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.ui.main.MainUiState
import com.ixlelio.app.ui.main.MainViewModel
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.util.CategoryLocalizer

class SavedChipItem(
    items: List<String>,
    private val viewModel: MainViewModel,
    private val focusManager: FocusManager,
    uiStateDelegate: State<MainUiState>,
    isSearchEditingEnabledDelegate: MutableState<Boolean>,
    isThaiMode: Boolean
) {
  private val chipItems: List<String> = items

  private val isThaiMode: Boolean = isThaiMode

  private val isSearchEditingEnabledDelegate: MutableState<Boolean> = isSearchEditingEnabledDelegate

  private val uiStateDelegate: State<MainUiState> = uiStateDelegate

  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // An index past the end of the list throws from List.get.
    val chip = chipItems[index]
    // The check compares strings, so duplicate chip strings would both show as active.
    val isActive = uiStateDelegate.value.activeChip == chip
    Surface ( shape = RoundedCornerShape( 20.dp ), color=if(isActive) ThaiBlue else Color.White, border=BorderStroke(1.dp,ThaiBlue), modifier=Modifier.clickable(onClick={viewModel.onChipSelected(chip)
		viewModel.onSwsSearchQueryChanged("")
		isSearchEditingEnabledDelegate.value = false
		focusManager.clearFocus(false)}) ) { ->
      val text = CategoryLocalizer.localize(chip, isThaiMode)
      // This is the same test as isActive and picks the text colour that contrasts with the fill.
      val color = if (uiStateDelegate.value.activeChip == chip) Color.White else ThaiBlue
      Text ( modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), text=text, color=color, fontSize=14.sp, fontWeight=FontWeight.Medium )
    }
  }
}
