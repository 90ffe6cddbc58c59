/*
 * Drives the side drawer. Changing the mode needs a confirmation and, once confirmed, is stored
 * and brings up the keyboard alert and Thai speech. Filter chips, the dark theme switch and the
 * lifetime plan each update both the UI state and app_prefs, and the lookups label and the website
 * entry open and close their dialogs.
 */
package com.ixlelio.app

import android.content.Context
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.theme.ThemeMode
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test

/** The drawer (job 8) and the mode change with its confirmation (job 7). */
class DrawerTest : AppTest() {
    /**
     * A getter, so every assertion reads the preferences as they are at that moment.
     */
    private val prefs get() = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    @Test
    fun modeChangeAsksFirstThenSpeaksThaiAndWarnsOfTheMissingKeyboard() {
        acceptedPolicy()
        launch()
        click(str(R.string.menu))
        // The entry switches to TH_TO_EN only after Confirm; Cancel leaves the mode as it was.
        click(str(R.string.mode_en_to_th))
        waitFor(str(R.string.msg_confirm_mode_change))
        click(str(R.string.cancel))
        assertEquals(AppMode.EN_TO_TH, vm.uiState.value.appMode)
        click(str(R.string.menu))
        click(str(R.string.mode_en_to_th))
        click(str(R.string.confirm))
        waitUntil { vm.uiState.value.appMode == AppMode.TH_TO_EN }
        // The mode is stored under its enum name.
        assertEquals("TH_TO_EN", prefs.getString("app_mode", null))
        waitFor(str(R.string.keyboard_alert_title))
        click(str(R.string.alert_not_now))
        waitFor(str(R.string.speak_th), substring = true)
    }

    @Test
    fun filtersThemeAndPlanChoice() {
        acceptedPolicy()
        launch()
        waitUntil { vm.savedPhrases.value.isNotEmpty() }
        click(str(R.string.menu))
        click("Medical")
        waitUntil { vm.uiState.value.selectedFilters == setOf("Medical") }
        // Filters add up: a second tap adds Idioms, and Show All replaces the whole set with
        // "All".
        click("Idioms")
        waitUntil { vm.uiState.value.selectedFilters == setOf("Medical", "Idioms") }
        click(str(R.string.drawer_show_all))
        waitUntil { vm.uiState.value.selectedFilters == setOf("All") }
        // Stored as a string set, not a single string.
        assertEquals(setOf("All"), prefs.getStringSet("selected_filters", null))
        click(str(R.string.menu))
        waitFor(str(R.string.drawer_theme_dark))
        // onNode requires exactly one match, so this relies on the theme switch being the only
        // toggleable node on screen.
        compose.onNode(isToggleable()).performClick()
        waitUntil { vm.uiState.value.themeMode == ThemeMode.DARK }
        assertEquals("DARK", prefs.getString("theme_mode", null))
        // substring, because the plan's label holds more text than the resource alone.
        click(str(R.string.plan_lifetime), substring = true)
        waitUntil { vm.uiState.value.isLifetimeSelected }
    }

    @Test
    fun lookupsLabelAndWebsiteOpenTheirDialogs() {
        acceptedPolicy()
        launch()
        // The label is the resource filled with 25, the free lookups of a fresh start.
        click(str(R.string.lookups_left_short, 25))
        waitFor(str(R.string.lookups_info_title))
        click(str(R.string.ok))
        click(str(R.string.menu))
        // The website entry is found by its literal text, which is not a string resource.
        click("www.flashcards.example")
        waitUntil { vm.uiState.value.showWebsiteDialog }
        click(str(R.string.cancel))
        waitUntil { !vm.uiState.value.showWebsiteDialog }
    }
}
