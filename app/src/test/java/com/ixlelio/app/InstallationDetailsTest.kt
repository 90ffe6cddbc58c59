/*
 * Checks the installation report in two ways. In the UI, the report opens from the top-bar menu,
 * and its copy, share and refresh buttons act on the shown text. Directly, buildReport is called
 * after more events are logged than it keeps. The UI checks read the report back from the
 * semantics tree by the package name it contains, so they compare against the exact text on
 * screen.
 */
package com.ixlelio.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Installation details (job 15) and the report's event log and download inference. */
class InstallationDetailsTest : AppTest() {
    @Test
    fun topBarMenuOpensTheReportWhichCopiesSharesAndRefreshes() {
        startOnMain()
        openInstallationDetails()
        val report = shownReport()
        assertTrue(report.contains(Build.MODEL) && report.contains("SDK ${Build.VERSION.SDK_INT}"))
        // The first three text buttons, in on-screen order, are taken as copy, share and refresh.
        val (copy, share, refresh) = List(3) { textButtons()[it] }

        copy.performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(report, clipboard.primaryClip!!.getItemAt(0).text.toString())

        share.performClick()
        // Robolectric records started activities instead of running them, so the share shows up as
        // the next started intent: a chooser wrapping a plain-text send that carries the whole
        // report.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        assertEquals(report, send.getStringExtra(Intent.EXTRA_TEXT))

        // The report carries the time it was made to the second; a refresh a second later makes a new one.
        val start = System.currentTimeMillis()
        waitUntil { System.currentTimeMillis() - start > 1_000 }
        refresh.performClick()
        // The new report differs only because its time stamp has moved on by at least a second.
        waitUntil { shownReport() != report }
        assertTrue(shownReport().contains(context.packageName))

        pressBack()
        onMain(leaving = context.packageName, substring = true)
    }

    @Test
    fun reportKeepsTheNewest200EventsAndTheMeasuredSpeak() {
        startOnMain()
        val diagnostics = vm.installationDiagnostics
        // 250 events go in and only the newest survive, so the oldest 53 must be dropped.
        repeat(250) { diagnostics.log("probe $it") }
        // Without the speech engine's package no traffic can be measured; the speech took 3.5 s.
        diagnostics.measureGoogleTtsOp("SPEAK_THAI") { SystemClock.sleep(3_500) }
        val report = diagnostics.buildReport()
        // Each probe line is cut after "  probe " to its number, keeping the report's order, so
        // the list also shows that the order of events is kept.
        val probes = report.lines().filter { it.contains("  probe ") }.map { it.substringAfter("  probe ").toInt() }
        assertEquals((53..249).toList(), probes) // 197 probes and the op's three lines make 200
        assertTrue(report.contains("speakDurationMs: 3500\n"))
        assertTrue(report.contains("speakGoogleTtsRxDeltaBytes: -1 (n/a)\n"))
    }

    private fun openInstallationDetails() {
        click("Menu")
        click("Installation Details")
        // runCatching turns the missing-node failure into false, so this waits until the report's
        // node exists.
        waitUntil { runCatching { shownReport() }.isSuccess }
    }

    /**
     * onNode fails when no node or several nodes match, so the report must be the only node whose
     * text holds the package name; its text segments are joined into one string.
     */
    private fun shownReport(): String =
        compose.onNode(hasText(context.packageName, substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.Text].joinToString("") { it.text }
}
