package com.ixlelio.app

import android.content.Context
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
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
        scenario = ActivityScenario.launch(MainActivity::class.java)
        scenario.onActivity { activity = it }
        if (untilCompose) awaitCompose()
        return activity
    }

    fun awaitCompose() = waitUntil { activity.findViewById<View>(R.id.startup_root) == null }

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
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @After
    fun close() {
        if (::scenario.isInitialized) scenario.close()
    }
}
