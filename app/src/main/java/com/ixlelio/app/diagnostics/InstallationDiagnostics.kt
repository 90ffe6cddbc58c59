/*
 * Collects an in-memory record of text-to-speech setup activity for one process and turns it into
 * a plain-text support report. Callers record events through log and the mark methods, and wrap
 * engine calls labelled WARMUP or SPEAK_THAI in measureGoogleTtsOp. That method samples the
 * GOOGLE_TTS package's traffic counters before and after, then stores the duration and byte deltas
 * in volatile fields. buildReport reads those fields, the capped event list, live device, network,
 * storage and engine state, and the TtsService snapshot, then classifies them through
 * downloadGuess, restoreTrigger and analystVerdict. Nothing is persisted, and values not yet
 * measured stay at -1.
 */
package com.ixlelio.app.diagnostics

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import com.ixlelio.app.service.TtsService
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * In-memory one-shot diagnostics for Thai TTS / install analysis.
 * Survives until process death.
 */
@Singleton
class InstallationDiagnostics @Inject constructor(
    @ApplicationContext private val context: Context,
    private val ttsService: Lazy<TtsService>
) {

    /**
     * New lines go at the end and log trims from the front, so at most MAX_EVENTS (200) lines are
     * kept; the copy-on-write list lets buildReport iterate while other threads append.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * SimpleDateFormat is not thread-safe, so log formats under a lock on this instance.
     */
    private val timeFmt = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)

    /**
     * Timing and byte fields start at -1, meaning not measured; only measureGoogleTtsOp writes
     * them, and downloadGuess maps a pair of negatives to NOT_MEASURED.
     */
    @Volatile var speakDurationMs: Long = -1L
        private set
    @Volatile var speakRxDeltaBytes: Long = -1L
        private set
    @Volatile var speakTxDeltaBytes: Long = -1L
        private set
    @Volatile var warmupDurationMs: Long = -1L
        private set
    @Volatile var warmupRxDeltaBytes: Long = -1L
        private set
    @Volatile var warmupTxDeltaBytes: Long = -1L
        private set

    /**
     * These flags only go from false to true, each set by its mark method, and restoreTrigger
     * reads them in a fixed priority.
     */
    @Volatile var ttsAlertShown: Boolean = false
        private set
    @Volatile var userTappedSpeakThai: Boolean = false
        private set
    @Volatile var userOpenedTtsSettings: Boolean = false
        private set
    @Volatile var appRequestedThaiWarmup: Boolean = false
        private set

    fun log(message: String) {
        val line = "${synchronized(timeFmt) { timeFmt.format(Date()) }}  $message"
        events.add(line)
        // Trimming after adding keeps the size at MAX_EVENTS: the 201st line evicts the oldest.
        if (events.size > MAX_EVENTS) events.removeAt(0)
    }

    fun markAppThaiWarmup() {
        appRequestedThaiWarmup = true
        log("DOWNLOAD_ATTR: APP_WARMUP requested Thai setLanguage (startup / load screen)")
    }

    fun markUserSpeakThai() {
        userTappedSpeakThai = true
        log("DOWNLOAD_ATTR: USER_SPEAK_THAI")
    }

    fun markTtsAlertShown() {
        ttsAlertShown = true
        log("UI: TTS missing alert shown")
    }

    fun markUserOpenedTtsSettings() {
        userOpenedTtsSettings = true
        log("DOWNLOAD_ATTR: USER_OPENED_TTS_SETTINGS")
    }

    /**
     * Runs block on the caller's thread and returns its result unchanged; if block throws, the
     * exception propagates before any field or end-of-operation line is written. Only the labels
     * WARMUP and SPEAK_THAI store results in the fields, and any other label is only logged.
     */
    fun <T> measureGoogleTtsOp(label: String, block: () -> T): T {
        log("NET@$label-start: ${networkSnapshot()}")
        val (rx0, tx0) = googleTtsTrafficBytes()
        val start = SystemClock.elapsedRealtime()
        val result = block()
        val duration = SystemClock.elapsedRealtime() - start
        // Delays the second counter read by 400 ms for warm-up only, so bytes arriving in that
        // window count toward the delta; duration was taken before, so it excludes the pause.
        if (label == "WARMUP") SystemClock.sleep(400L)
        val (rx1, tx1) = googleTtsTrafficBytes()
        // If either sample is -1 the delta is -1, which downloadGuess reports as unsupported
        // rather than as zero traffic.
        val drx = deltaOrUnsupported(rx0, rx1)
        val dtx = deltaOrUnsupported(tx0, tx1)
        when (label) {
            "WARMUP" -> {
                warmupDurationMs = duration
                warmupRxDeltaBytes = drx
                warmupTxDeltaBytes = dtx
            }
            "SPEAK_THAI" -> {
                speakDurationMs = duration
                speakRxDeltaBytes = drx
                speakTxDeltaBytes = dtx
            }
        }
        log("OP_$label: durationMs=$duration googleTtsRxDeltaBytes=$drx (${formatBytes(drx)}) googleTtsTxDeltaBytes=$dtx (${formatBytes(dtx)}) downloadGuess=${downloadGuess(duration, drx)}")
        log("NET@$label-end: ${networkSnapshot()}")
        return result
    }

    /**
     * Reads all state at call time, so the report reflects only what was recorded so far;
     * ttsService.get() here obtains the lazily injected service if nothing else has.
     */
    fun buildReport(): String {
        val tts = ttsService.get()
        val sb = StringBuilder()
        sb.appendLine("=== Thai Recall Installation Details ===")
        sb.appendLine("Generated: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).format(Date())}")
        sb.appendLine("Purpose: one-shot support report for remote TTS/install analysis")
        sb.appendLine()
        sb.appendLine("--- App ---")
        sb.appendLine("applicationId: com.ixlelio.app")
        sb.appendLine("versionName: 1.39-unlimited")
        sb.appendLine("versionCode: 45")
        sb.appendLine("IS_UNLIMITED_BUILD: true")
        sb.appendLine("DEBUG: false")
        sb.appendLine()
        sb.appendLine("--- Device ---")
        sb.appendLine("manufacturer: ${Build.MANUFACTURER}")
        sb.appendLine("model: ${Build.MODEL}")
        sb.appendLine("device: ${Build.DEVICE}")
        sb.appendLine("product: ${Build.PRODUCT}")
        sb.appendLine("android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
        sb.appendLine("locale: ${Locale.getDefault()}")
        sb.appendLine()
        sb.appendLine("--- Network (now) ---")
        sb.appendLine(networkSnapshot())
        sb.appendLine("note: airplaneMode=true + Thai still speaks => local voice; fails => needs network/pack")
        sb.appendLine()
        sb.appendLine("--- Paths / whitespace ---")
        // The external entries can be null when shared storage is unavailable, and they print as
        // "(null)".
        val pathLabels = listOf(
            "filesDir" to context.filesDir,
            "cacheDir" to context.cacheDir,
            "dataDir" to context.dataDir,
            "externalFilesDir" to context.getExternalFilesDir(null),
            "externalCacheDir" to context.externalCacheDir
        )
        for ((label, dir) in pathLabels) {
            val path = dir?.absolutePath ?: "(null)"
            sb.appendLine("$label: $path")
            // Flags directory paths that contain any whitespace character.
            sb.appendLine("  containsWhitespace: ${path.any { it.isWhitespace() }}")
        }
        sb.appendLine()
        sb.appendLine("--- Storage ---")
        sb.appendLine(formatStorage("internal", context.filesDir))
        // The externalApp storage line is left out entirely when there is no external files
        // directory.
        context.getExternalFilesDir(null)?.let { sb.appendLine(formatStorage("externalApp", it)) }
        try {
            sb.appendLine(formatStorage("dataPartition", Environment.getDataDirectory()))
        } catch (e: Exception) {
            sb.appendLine("dataPartition: error ${e.message}")
        }
        sb.appendLine()
        sb.appendLine("--- TTS engines / packages ---")
        sb.appendLine("googleTtsInstalled ($GOOGLE_TTS): ${isPackageInstalled(GOOGLE_TTS)}")
        // Absolute counters since boot, not deltas; both are -1 if the package is missing or the
        // lookup fails.
        val (gRx, gTx) = googleTtsTrafficBytes()
        sb.appendLine("googleTtsUidTrafficNow: rx=$gRx tx=$gTx")
        sb.appendLine("installedTtsEngines:")
        listTtsEngines().forEach { sb.appendLine("  - $it") }
        sb.appendLine("ttsReady: ${tts.isReady.value}")
        sb.appendLine("ttsWarmedUp: ${tts.isWarmedUp.value}")
        sb.appendLine("isLanguageAvailable(th) [app API]: ${tts.isLanguageAvailable("th")}")
        sb.appendLine("isLanguageAvailable(en) [app API]: ${tts.isLanguageAvailable("en")}")
        sb.appendLine(tts.diagnosticsSnapshot())
        sb.appendLine()
        sb.appendLine("--- Download inference (this session) ---")
        sb.appendLine("warmupDurationMs: $warmupDurationMs")
        sb.appendLine("warmupGoogleTtsRxDeltaBytes: $warmupRxDeltaBytes (${formatBytes(warmupRxDeltaBytes)})")
        sb.appendLine("warmupGoogleTtsTxDeltaBytes: $warmupTxDeltaBytes (${formatBytes(warmupTxDeltaBytes)})")
        sb.appendLine("warmupDownloadGuess: ${downloadGuess(warmupDurationMs, warmupRxDeltaBytes)}")
        sb.appendLine("speakDurationMs: $speakDurationMs")
        sb.appendLine("speakGoogleTtsRxDeltaBytes: $speakRxDeltaBytes (${formatBytes(speakRxDeltaBytes)})")
        sb.appendLine("speakGoogleTtsTxDeltaBytes: $speakTxDeltaBytes (${formatBytes(speakTxDeltaBytes)})")
        sb.appendLine("speakDownloadGuess: ${downloadGuess(speakDurationMs, speakRxDeltaBytes)}")
        sb.appendLine("thresholds: >=${VOICE_PACK_RX_BYTES}B Rx (~8MB) => LIKELY_OFFLINE_VOICE_DOWNLOAD")
        sb.appendLine()
        sb.appendLine("--- Restore trigger attribution (this session) ---")
        sb.appendLine("appRequestedThaiWarmup: $appRequestedThaiWarmup")
        sb.appendLine("userTappedSpeakThai: $userTappedSpeakThai")
        sb.appendLine("ttsAlertShown: $ttsAlertShown")
        sb.appendLine("userOpenedTtsSettings: $userOpenedTtsSettings")
        sb.appendLine("likelyThaiVoiceRestoreTrigger: ${restoreTrigger()}")
        sb.appendLine("analystVerdict: ${analystVerdict()}")
        sb.appendLine()
        sb.appendLine("--- Event log (this launch) ---")
        if (events.isEmpty()) sb.appendLine("(no events)")
        else events.forEach { sb.appendLine(it) }
        sb.appendLine()
        sb.appendLine("=== END REPORT ===")
        return sb.toString()
    }

    /**
     * The first true flag wins, so settings outranks warm-up, and warm-up outranks a Speak tap;
     * with warm-up and Speak both marked, the result is APP_WARMUP_FIRST.
     */
    private fun restoreTrigger(): String = when {
        userOpenedTtsSettings -> "USER_SETTINGS (user opened TTS settings from alert)"
        appRequestedThaiWarmup -> "APP_WARMUP_FIRST (startup load screen / TTS warm-up setLanguage — before Speak)"
        userTappedSpeakThai -> "USER_SPEAK (Speak without prior warm-up mark)"
        else -> "NONE_YET / UNKNOWN"
    }

    /**
     * Branches are checked in order and the first match is returned, so an alert or an
     * unusable-Thai marker overrides any traffic-based guess.
     */
    private fun analystVerdict(): String {
        val warmupDl = downloadGuess(warmupDurationMs, warmupRxDeltaBytes)
        val speakDl = downloadGuess(speakDurationMs, speakRxDeltaBytes)
        // If fetching the snapshot throws, diag is empty, every substring check below is false,
        // and the traffic branches decide.
        val diag = try {
            ttsService.get().diagnosticsSnapshot()
        } catch (_: Exception) { "" }
        // These checks match exact text produced by diagnosticsSnapshot, so a wording change there
        // silently disables these branches.
        val thaiUsableFalse = diag.contains("thaiUsableForSpeak: false")
        val voicesNoLocal = diag.contains("localInstalled=0/")
        return when {
            ttsAlertShown || thaiUsableFalse ->
                "Thai not usable for Speak (voice install/network check). New-user assist path / TTS alert expected."
            voicesNoLocal && diag.contains("online=false") ->
                "Offline + no installed local Thai voices — audio should fail; alert should show after gating fix."
            warmupDl == "LIKELY_OFFLINE_VOICE_DOWNLOAD" ->
                "Startup warm-up likely pulled ~offline Thai voice pack (check warmup Rx)."
            speakDl == "LIKELY_OFFLINE_VOICE_DOWNLOAD" ->
                "Speak likely pulled ~offline Thai voice pack (check speak Rx)."
            warmupDl.startsWith("POSSIBLE") || speakDl.startsWith("POSSIBLE") ->
                "Some Google TTS network use seen — possible online speech or partial fetch."
            // For example, a warm-up of 900 ms with 20,000 bytes received guesses
            // NO_LARGE_DOWNLOAD_OBSERVED, skips the earlier branches and lands here.
            warmupDurationMs in 0..1500 && warmupRxDeltaBytes in 0..99_999 ->
                "Thai accepted quickly with little Google TTS Rx — local pack or online/cached; use airplane mode to distinguish."
            else -> "Inconclusive from counters alone — check thaiUsableForSpeak + voice installed flags."
        }
    }

    /**
     * Thresholds are tested from largest down: with VOICE_PACK_RX_BYTES at 6,291,456, 7,000,000
     * bytes gives LIKELY_OFFLINE_VOICE_DOWNLOAD, 600,000 gives POSSIBLE_PARTIAL_OR_ONLINE_FETCH,
     * and 60,000 gives POSSIBLE_SMALL_NETWORK_USE.
     */
    private fun downloadGuess(durationMs: Long, rxDelta: Long): String = when {
        durationMs < 0 && rxDelta < 0 -> "NOT_MEASURED"
        rxDelta >= VOICE_PACK_RX_BYTES -> "LIKELY_OFFLINE_VOICE_DOWNLOAD"
        rxDelta >= 500_000L -> "POSSIBLE_PARTIAL_OR_ONLINE_FETCH"
        rxDelta >= 50_000L -> "POSSIBLE_SMALL_NETWORK_USE"
        // Reached only with under 50,000 bytes received; for example, 4,000 ms and 10,000 bytes
        // gives the slow result.
        durationMs >= 3_000L && rxDelta >= 0 -> "SLOW_SETLANGUAGE_NO_LARGE_RX (engine busy or UI fetch not visible in TrafficStats)"
        // This is the case when counters were unreadable during a measured call, since
        // measureGoogleTtsOp always records a non-negative duration alongside a -1 delta.
        rxDelta == -1L || rxDelta < 0 -> if (durationMs >= 3_000L) "TRAFFIC_UNSUPPORTED_BUT_SLOW" else "TRAFFIC_UNSUPPORTED_OR_NOT_MEASURED"
        else -> "NO_LARGE_DOWNLOAD_OBSERVED"
    }

    /**
     * Any exception, such as a missing permission, becomes an error line instead of aborting the
     * report.
     */
    private fun networkSnapshot(): String = try {
        val airplane = Settings.Global.getInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork
        val caps = net?.let { cm.getNetworkCapabilities(it) }
        // Counts as connected if the active network offers internet capability or uses Wi-Fi or
        // cellular transport; with no active network every flag is false.
        val connected = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            || caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            || caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val wifi = caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
        val cellular = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        val validated = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        "airplaneMode=$airplane connected=$connected wifi=$wifi cellular=$cellular validated=$validated"
    } catch (e: Exception) {
        "networkSnapshot error: ${e.message}"
    }

    /**
     * Uses per-UID counters for the package's uid, so the numbers cover all of that package's
     * traffic, not just this app's requests.
     */
    private fun googleTtsTrafficBytes(): Pair<Long, Long> = try {
        val uid = context.packageManager.getApplicationInfo(GOOGLE_TTS, 0).uid
        val rx = TrafficStats.getUidRxBytes(uid)
        val tx = TrafficStats.getUidTxBytes(uid)
        rx to tx
    } catch (e: Exception) {
        -1L to -1L
    }

    /**
     * Example: before 1,000 and after 5,000 gives 4,000; a drop in the counter between samples is
     * clamped to 0.
     */
    private fun deltaOrUnsupported(before: Long, after: Long): Long =
        if (before < 0 || after < 0) -1L else (after - before).coerceAtLeast(0L)

    /**
     * Uses binary units: 1,536 bytes prints "1.5KB" and 6,291,456 prints "6.00MB"; negative values
     * print "n/a".
     */
    private fun formatBytes(bytes: Long): String = when {
        bytes < 0 -> "n/a"
        bytes < 1024 -> "${bytes}B"
        bytes < 1024 * 1024 -> "${"%.1f".format(Locale.US, bytes / 1024.0)}KB"
        else -> "${"%.2f".format(Locale.US, bytes / (1024.0 * 1024.0))}MB"
    }

    /**
     * Only NameNotFoundException is treated as not installed; any other exception propagates to
     * the caller.
     */
    private fun isPackageInstalled(pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Lists every service that answers the TTS service action, as "package / class"; an empty
     * result becomes a single "(none found)" entry.
     */
    private fun listTtsEngines(): List<String> = try {
        val intent = Intent("android.intent.action.TTS_SERVICE")
        val services = context.packageManager.queryIntentServices(intent, 0)
        services.map { ri ->
            val pkg = ri.serviceInfo?.packageName ?: "?"
            val cls = ri.serviceInfo?.name ?: "?"
            "$pkg / $cls"
        }.ifEmpty { listOf("(none found)") }
    } catch (e: Exception) {
        listOf("error: ${e.message}")
    }

    /**
     * Sizes are block size times block count, shown in whole megabytes by integer division.
     */
    private fun formatStorage(label: String, dir: File): String = try {
        val stat = StatFs(dir.absolutePath)
        val avail = stat.blockSizeLong * stat.availableBlocksLong
        val total = stat.blockSizeLong * stat.blockCountLong
        // The warning is set when less than 500 MiB (524,288,000 bytes) is available.
        val lowSpace = avail < 500L * 1024 * 1024
        "$label: available=${avail / (1024 * 1024)}MB total=${total / (1024 * 1024)}MB lowSpaceWarning=$lowSpace"
    } catch (e: Exception) {
        "$label: error ${e.message}"
    }

    companion object {
        /**
         * Traffic is measured for this package's uid, and isPackageInstalled checks for it in the
         * report.
         */
        private const val GOOGLE_TTS = "com.google.android.tts"
        private const val MAX_EVENTS = 200
        /** Google TTS Rx delta at or above which a voice pack download is assumed. */
        private const val VOICE_PACK_RX_BYTES = 6L * 1024 * 1024
    }
}
