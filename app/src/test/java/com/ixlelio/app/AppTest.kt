/*
 * Base class and shared steps for Robolectric tests that drive the app through its Compose UI. A
 * test seeds preferences, calls launch, then mixes the waiting helpers (click, typeInSearch,
 * waitFor) with checks on MainViewModel state reached through vm. waitUntil is the pump every
 * helper relies on: it advances the main looper's clock and, once the Compose root is up,
 * Compose's own clock, so coroutines, timers and recompositions progress between checks. The
 * extension functions below build multi-step journeys such as starting on the main screen with
 * phrases loaded or reaching spaced recall from the saved list.
 */
package com.ixlelio.app

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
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
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the real MainActivity from the manifest (real Hilt graph, Room database, assets) and waits
 * for the Compose root. Tests that need a state before the start set it up before [launch].
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * An empty rule because MainActivity sets its own content; the rule only finds nodes and waits
     * for idle.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var scenario: ActivityScenario<MainActivity>
    lateinit var activity: MainActivity
    /**
     * Fetched from the activity's ViewModelStore on each read, so it is the instance the screen
     * uses, and it follows activity when launch reassigns it.
     */
    val vm: MainViewModel get() = ViewModelProvider(activity)[MainViewModel::class.java]

    /** The stored preferences of a returning user who accepted the policy. */
    fun acceptedPolicy() {
        // commit, unlike apply, writes before returning, so MainActivity reads these values on its
        // very first start.
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
            .putInt("aup_accepted_version", 1).putBoolean("is_first_run", false).putBoolean("essentials_coach_done", true)
            .commit()
    }

    /** Starts MainActivity; unless [untilCompose] is false, waits until the Compose root replaced the loading view. */
    fun launch(untilCompose: Boolean = true): MainActivity {
        // Reset first, so waitUntil does not drive Compose from an earlier launch before the new
        // root exists.
        composeShown = false
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // onActivity runs its block on the main thread and returns after it, so activity is set
        // before the wait below.
        scenario.onActivity { activity = it }
        if (untilCompose) awaitCompose()
        return activity
    }

    private var composeShown = false

    fun awaitCompose() {
        // MainActivity removes the startup view with this id when it sets the Compose content, so
        // its absence marks the root as shown.
        waitUntil { activity.findViewById<View>(R.id.startup_root) == null }
        // From here on, waitUntil also calls compose.waitForIdle.
        composeShown = true
    }

    /**
     * Formats like getString: str(R.string.lookups_left_short, 25) fills the label's placeholder
     * with 25.
     */
    fun str(id: Int, vararg args: Any): String = context.getString(id, *args)

    /**
     * runCatching turns a lookup that throws into false so it can be polled; a match on text or on
     * content description counts, so icon-only buttons are found too.
     */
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
        // Wall-clock deadline, since the looper's clock is moved artificially and cannot measure
        // real waiting.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // A timeout message carries the current UI state, when an activity exists, to show
            // where the app stood.
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms; ${if (::activity.isInitialized) vm.uiState.value else ""}" }
            // Runs every main-looper task due within the next 100 ms of simulated time, moving the
            // paused clock forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Compose's own frame clock (animations, navigation transitions) moves on too.
            if (composeShown) compose.waitForIdle()
            // The short real sleep gives IO threads time to finish work that the looper then picks
            // up.
            Thread.sleep(10)
        }
    }

    private fun isEditable() = SemanticsMatcher.expectValue(SemanticsProperties.IsEditable, true)

    /** Taps the search field, as a user does to edit it, and types [text]. */
    fun typeInSearch(text: String) {
        // A non-empty query is first cleared with the cancel button, so the empty-field prompt is
        // there to find.
        if (vm.uiState.value.searchQuery.isNotEmpty()) click(str(R.string.search_cancel))
        val prompt = str(R.string.search_prompt_en)
        compose.onNodeWithText(prompt).performClick()
        // Text replacement needs an editable node, so this waits until the tapped field turns
        // editable.
        waitUntil { runCatching { compose.onNodeWithText(prompt).assert(isEditable()) }.isSuccess }
        compose.onNodeWithText(prompt).performTextReplacement(text)
        // Returns only once the view model holds the new query, so callers can act on it at once.
        waitUntil { vm.uiState.value.searchQuery == text }
    }

    /** Taps the clickable node labelled [text], by its text first, else by its content description. */
    fun click(text: String, substring: Boolean = false, ignoreCase: Boolean = false) {
        // Both matchers require a click action, so a plain label with the same text is never
        // tapped.
        val byText = hasText(text, substring, ignoreCase) and hasClickAction()
        val byDescription = hasContentDescription(text, substring, ignoreCase) and hasClickAction()
        fun found(m: SemanticsMatcher) = runCatching { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
        waitUntil { found(byText) || found(byDescription) }
        // waitForIdle settles recomposition so the node fetched next is current.
        compose.waitForIdle()
        // A text match wins over a description match; when several nodes match, the first in tree
        // order is tapped.
        val node = compose.onAllNodes(if (found(byText)) byText else byDescription).onFirst()
        // The scroll brings the node into view for the click; it throws, and is ignored, for a
        // node outside any scrollable container.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    @After
    fun close() {
        // A test that failed before launch never set scenario, so there is nothing to close.
        if (::scenario.isInitialized) scenario.close()
    }
}

// Helpers of the job tests of saved phrases, spaced recall, reconstruction, guides and installation details.

/** A returning user on the main screen, with the phrase packs imported and the first phrase loaded. */
internal fun AppTest.startOnMain() {
    acceptedPolicy()
    launch()
    waitUntil { vm.savedPhrases.value.isNotEmpty() && vm.uiState.value.lastSelectedId != null }
}

/**
 * first throws NoSuchElementException when no saved phrase has exactly this English text.
 */
internal fun AppTest.phrase(english: String) = vm.savedPhrases.value.first { it.englishText == english }

/** Stores the pack phrase [english] as a favourite marked [ageMs] ago, as the heart would have then. */
internal fun AppTest.favourite(english: String, ageMs: Long = 0L) {
    // favoritedAt is set ageMs in the past: ageMs = 86_400_000 marks the phrase as hearted one day
    // ago.
    val favourite = phrase(english).copy(isFavorite = true, favoritedAt = System.currentTimeMillis() - ageMs)
    // runBlocking waits for the repository write; the wait below then lets the flow deliver the
    // stored copy to savedPhrases.
    runBlocking { vm.phraseRepository.updatePhrase(favourite) }
    // Data-class equality compares every field, so this holds only once the stored phrase equals
    // favourite exactly.
    waitUntil { phrase(english) == favourite }
}


/** Saved phrases, then the arrow to spaced recall (which the app labels "Spaced Repetition"). */
internal fun AppTest.openSpacedRecall() {
    click(str(R.string.saved_bar))
    click(str(R.string.spaced_repetition), ignoreCase = true)
    // Arrival means the new-card hint is on screen and the saved-phrases overlay has gone.
    waitUntil { shows(str(R.string.sr_hint_new)) && !shows(str(R.string.saved_overlay)) }
}

/** Waits for the main screen, with the screen left ([leaving]: a label only it shows) gone. */
internal fun AppTest.onMain(leaving: String, substring: Boolean = false) =
    waitUntil { shows(str(R.string.menu)) && !shows(leaving, substring) }

/** The system back, as the device's back key sends it. */
internal fun AppTest.pressBack() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

/**
 * Buttons labelled by text, in screen order. The app writes some labels inline (Show Answer, Next,
 * Copy, ...) rather than as string resources, so these are found by their role.
 */
internal fun AppTest.textButtons() = compose.onAllNodes(
    SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
)
