package com.ixlelio.app.util

import android.os.SystemClock
import android.util.Log

/**
 * Startup instrumentation. Logs delta and cumulative elapsed times against
 * a single base captured by [begin].
 *
 * Filter logcat with: `adb logcat -s IxleLioStartup`
 */
object StartupTrace {
    private const val TAG = "IxleLioStartup"
    private var t0: Long = 0L
    private var last: Long = 0L

    fun begin(label: String) {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew totals.
        t0 = SystemClock.elapsedRealtime()
        last = t0
        Log.i(TAG, "BEGIN $label @0ms")
    }

    fun mark(label: String) {
        // A mark before begin starts the base here, so it logs about 0ms.
        if (t0 == 0L) begin("late-start")
        val now = SystemClock.elapsedRealtime()
        val total = now - t0
        // Time since the previous mark or begin.
        val delta = now - last
        last = now
        Log.i(TAG, "MARK  $label  +${delta}ms  total=${total}ms")
    }
}
