package com.ixlelio.app

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.ixlelio.app.service.TtsService
import com.ixlelio.app.ui.IxleLioRoot
import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.util.StartupTrace
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    private val keepSplash = AtomicBoolean(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        StartupTrace.mark("MainActivity.onCreate enter")
        // Installed before super.onCreate. The condition is checked before each draw, so the
        // splash stays until keepSplash is cleared.
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { keepSplash.get() }
        splashScreen.setOnExitAnimationListener { provider ->
            StartupTrace.mark("splash exit animation remove")
            provider.remove()
        }
        super.onCreate(savedInstanceState)
        StartupTrace.mark("MainActivity after super.onCreate")
        // Below 600dp smallest width the activity is locked to portrait; wider screens keep
        // rotation.
        if (resources.configuration.smallestScreenWidthDp < 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.startup_loading)
        StartupTrace.mark("native XML setContentView done")
        findViewById<TextView>(R.id.startup_status).setText(R.string.startup_loading_phrases)
        enableEdgeToEdge()
        // The XML loading view is already set, so the splash is released now rather than after the
        // import.
        keepSplash.set(false)
        StartupTrace.mark("keepSplash=false")

        lifecycleScope.launch {
            // TTS is obtained concurrently with the import instead of after it.
            val ttsPromise = async(Dispatchers.Default) {
                StartupTrace.mark("tts EntryPoint begin")
                val ep = EntryPointAccessors.fromApplication(applicationContext, TtsWarmupEntryPoint::class.java)
                val t: TtsService = ep.ttsService()
                StartupTrace.mark("tts EntryPoint returned (warm continues)")
                t
            }

            // The import blocks on IO; resuming back here means the view updates below run on the
            // main thread.
            withContext(Dispatchers.IO) {
                StartupTrace.mark("import begin")
                EntryPointAccessors
                    .fromApplication(applicationContext, DataImporterEntryPoint::class.java)
                    .dataImporter()
                    .importIfNecessary()
                StartupTrace.mark("import end")
            }

            val statusView = findViewById<TextView>(R.id.startup_status)
            statusView.setText(R.string.startup_loading_speech)
            val tts = ttsPromise.await()
            StartupTrace.mark("await TTS warm-up begin")
            // Startup waits for the first true warm-up value. After 8000 ms it continues anyway,
            // with warmed null.
            val warmed = withTimeoutOrNull(TTS_WARMUP_WAIT_MS) {
                tts.isWarmedUp().first { it }
            }
            StartupTrace.mark("await TTS warm-up end warmed=${warmed == true}")
            // Compose content is set only after the warm-up signal or the timeout
            window.decorView.post {
                setContent {
                    IxleLioTheme {
                        IxleLioRoot()
                    }
                }
                StartupTrace.mark("setContent Compose end")
                // A failure to report full draw is swallowed so the Compose content stays shown.
                try {
                    reportFullyDrawn()
                } catch (_: Exception) {
                    // ignored
                }
            }
        }
    }

    companion object {
        private const val TTS_WARMUP_WAIT_MS = 8000L
    }
}
