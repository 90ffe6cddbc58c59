package com.ixlelio.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command of the README (tools/start.sh), not a test: launches the launcher activity
 * from the manifest as Android does, lets the startup run (splash, loading view, phrase import,
 * speech warm-up, Compose root) and writes what the app shows to a PNG; then taps Accept on the
 * policy, as a first-time user does, and writes the main screen too. Prints both paths.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        run { activity.findViewById<View>(R.id.startup_root) == null }
        run(seconds = 2) { false }
        compose.waitForIdle()
        screenshot(activity, "app-start.png")
        val accept = activity.getString(R.string.aup_accept)
        if (compose.onAllNodesWithText(accept).fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText(accept).performClick()
            run(seconds = 3) { false }
            compose.waitForIdle()
            screenshot(activity, "app-main.png")
        }
    }

    private fun screenshot(activity: MainActivity, name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", name).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of the app: $file")
    }

    /** Runs the main looper with its clock moving, while the app's background work runs. */
    private fun run(seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
