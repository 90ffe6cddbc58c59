package com.ixlelio.app

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixlelio.app.ui.main.MainViewModel
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the real MainActivity from the manifest (real Hilt graph, Room database, assets) and waits
 * for the Compose root. Tests that need a state before the start set it up before [launch].
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var activity: MainActivity
    val vm: MainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]

    /** The stored preferences of a returning user who accepted the policy. */
    fun acceptedPolicy() {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putInt("aup_accepted_version", 1).putBoolean("is_first_run", false).putBoolean("essentials_coach_done", true)
            .commit()
    }

    /** Starts MainActivity; unless [untilCompose] is false, waits until the Compose root replaced the loading view. */
    fun launch(untilCompose: Boolean = true): MainActivity {
        composeShown = false
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { activity = it }
        if (untilCompose) awaitCompose()
        return activity
    }

    private var composeShown = false

    fun awaitCompose() {
        waitUntil { activity.findViewById<View>(R.id.startup_root) == null }
        composeShown = true
    }

    fun str(id: Int, vararg args: Any): String = context.getString(id, *args)

    fun shows(text: String, substring: Boolean = false): Boolean = runCatching {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() ||
            compose.onAllNodesWithContentDescription(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }.getOrDefault(false)

    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) =
        waitUntil(timeoutMs) { shows(text, substring) }

    /**
     * Runs the main looper with its clock moving (the startup's 8 s speech wait, debounces) while
     * the app's IO work runs in real time, until [condition] holds.
     */
    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms; ${if (::activity.isInitialized) vm.uiState.value else ""}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Compose's own frame clock (animations, navigation transitions) moves on too.
            if (composeShown) compose.waitForIdle()
            Thread.sleep(10)
        }
    }

    private fun isEditable() = SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, true)

    /** Taps the search field, as a user does to edit it, and types [text]. */
    fun typeInSearch(text: String) {
        if (vm.uiState.value.searchQuery.isNotEmpty()) click(str(R.string.search_cancel))
        val prompt = str(R.string.search_prompt_en)
        compose.onNodeWithText(prompt).performClick()
        waitUntil { runCatching { compose.onNodeWithText(prompt).assert(isEditable()) }.isSuccess }
        compose.onNodeWithText(prompt).performTextReplacement(text)
        waitUntil { vm.uiState.value.searchQuery == text }
    }

    fun click(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        compose.waitForIdle()
        val byText = compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
        val node = (if (byText) compose.onAllNodesWithText(text, substring = substring) else compose.onAllNodesWithContentDescription(text, substring = substring)).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    @After
    fun close() {
        if (::scenario.isInitialized) scenario.close()
    }
}
