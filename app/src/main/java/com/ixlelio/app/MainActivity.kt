/*
 * Starts the app behind a splash screen, shows a plain XML loading layout, and builds the Compose
 * UI only after startup work finishes. Inside one lifecycle coroutine, the text-to-speech service
 * is fetched on a background dispatcher while the data import runs on the IO dispatcher. The
 * coroutine then waits for the import, then for the speech warm-up up to a time limit, and only
 * then posts setContent. AppNavHost holds the route graph: one MainViewModel is shared by every
 * destination, and its uiState drives the theme, the Thai or English text on screens and a forced
 * detour to the acceptable-use screen.
 */
package com.ixlelio.app

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ixlelio.app.service.TtsService
import com.ixlelio.app.ui.IxleLioRoot
import com.ixlelio.app.ui.aup.AcceptableUseScreen
import com.ixlelio.app.ui.diagnostics.InstallationDetailsScreen
import com.ixlelio.app.ui.gettingstarted.CategoriesTipScreen
import com.ixlelio.app.ui.gettingstarted.EssentialsTipScreen
import com.ixlelio.app.ui.gettingstarted.FavoritesTipScreen
import com.ixlelio.app.ui.gettingstarted.FiltersTipScreen
import com.ixlelio.app.ui.gettingstarted.GettingStartedScreen
import com.ixlelio.app.ui.gettingstarted.ManualEntryTipScreen
import com.ixlelio.app.ui.gettingstarted.TipsListScreen
import com.ixlelio.app.ui.main.AppMode
import com.ixlelio.app.ui.main.MainScreen
import com.ixlelio.app.ui.main.MainViewModel
import com.ixlelio.app.ui.saved.SavedPhrasesScreen
import com.ixlelio.app.ui.saved.SentenceReconstructionScreen
import com.ixlelio.app.ui.saved.SrPhrasesScreen
import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.ui.theory.TheoryScreen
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

    /**
     * Read by the splash keep-on-screen condition; it starts true and is set false once, after the
     * loading layout is in place.
     */
    private val keepSplash = AtomicBoolean(true)

    /**
     * installSplashScreen and its listeners are set up before super.onCreate, as the splash screen
     * library requires; the exit listener removes the splash view without any custom animation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StartupTrace.mark("MainActivity.onCreate enter")
        val splashScreen = installSplashScreen()
        splashScreen.setKeepOnScreenCondition { keepSplash.get() }
        splashScreen.setOnExitAnimationListener { provider ->
            StartupTrace.mark("splash exit animation remove")
            provider.remove()
        }
        super.onCreate(savedInstanceState)
        StartupTrace.mark("MainActivity after super.onCreate")
        // Only narrow devices are locked to portrait: a phone reporting 411 dp is locked, while a
        // tablet reporting 800 dp keeps free rotation.
        if (resources.configuration.smallestScreenWidthDp < 600) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // A native layout is shown first, so the user sees a status message while the import runs
        // and before any Compose code loads.
        setContentView(R.layout.startup_loading)
        StartupTrace.mark("native XML setContentView done")
        findViewById<TextView>(R.id.startup_status).setText(R.string.startup_loading_phrases)
        enableEdgeToEdge()
        // From here the keep condition returns false, so the splash can dismiss and reveal the
        // loading layout; this happens before any startup work begins.
        keepSplash.set(false)
        StartupTrace.mark("keepSplash=false")

        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // which also cancels the pending import wait and warm-up wait.
        lifecycleScope.launch {
            // Resolving the speech service on Default keeps the cost of building the singleton off
            // the main thread and overlaps it with the import below; the deferred is only awaited
            // after the import ends.
            val ttsPromise = async(Dispatchers.Default) {
                StartupTrace.mark("tts EntryPoint begin")
                val ep = EntryPointAccessors.fromApplication(applicationContext, TtsWarmupEntryPoint::class.java)
                val t: TtsService = ep.ttsService()
                StartupTrace.mark("tts EntryPoint returned (warm continues)")
                t
            }

            // withContext suspends this coroutine until importIfNecessary returns, then resumes on
            // the main thread; an exception thrown by the import propagates out of the launch and
            // the Compose content is never set.
            withContext(Dispatchers.IO) {
                StartupTrace.mark("import begin")
                EntryPointAccessors
                    .fromApplication(applicationContext, DataImporterEntryPoint::class.java)
                    .dataImporter()
                    .importIfNecessary()
                StartupTrace.mark("import end")
            }

            // The status view is looked up again after the IO block, on the main thread, to switch
            // the message from loading phrases to loading speech.
            val statusView = findViewById<TextView>(R.id.startup_status)
            statusView.setText(R.string.startup_loading_speech)
            // If building the service threw, await rethrows that exception here.
            val tts = ttsPromise.await()
            StartupTrace.mark("await TTS warm-up begin")
            // Waits for the first true emission of isWarmedUp, capped at 8000 ms counted from this
            // point, after the import. If warm-up reports at 3 s the UI proceeds at 3 s with
            // warmed true; if it never reports, the wait ends at 8 s with warmed null, which the
            // trace logs as false.
            val warmed = withTimeoutOrNull(TTS_WARMUP_WAIT_MS) {
                tts.isWarmedUp.first { it }
            }
            StartupTrace.mark("await TTS warm-up end warmed=${warmed == true}")
            // Compose content is set only after the warm-up signal or the timeout
            window.decorView.post {
                // setContent replaces the XML loading layout with the Compose tree.
                setContent {
                    IxleLioTheme {
                        IxleLioRoot()
                    }
                }
                StartupTrace.mark("setContent Compose end")
                // Any exception from reportFullyDrawn is swallowed, so the UI stays shown even if
                // the report fails.
                try {
                    reportFullyDrawn()
                } catch (_: Exception) {
                    // ignored
                }
            }
        }
    }

    companion object {
        /**
         * Upper bound, in milliseconds, on the wait for speech warm-up after the import.
         */
        private const val TTS_WARMUP_WAIT_MS = 8000L
    }
}

/**
 * Builds the route graph. The MainViewModel is obtained once here and passed into or read by every
 * destination, so all screens share its state.
 */
@Composable
internal fun AppNavHost() {
    val navController = rememberNavController()
    val viewModel: MainViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsState()
    // Activity used to close the app when the AUP is declined; null-safe via safe cast
    val context = LocalContext.current
    val activity = context as? Activity

    // The policy counts as accepted once the stored version reaches the current one. A stored 0
    // means it was never accepted, so the policy screen is forced.
    val needsAup = uiState.aupAcceptedVersion < MainViewModel.AUP_CURRENT_VERSION

    // The theme follows uiState.themeMode, so a mode change recomposes every screen.
    IxleLioTheme(themeMode = uiState.themeMode) {

        // AUP not yet accepted: navigate to AUP screen
        LaunchedEffect(needsAup, uiState.isFirstRun) {
            // The effect reruns whenever needsAup or isFirstRun changes. On a clean install the
            // stored version is 0, so it pushes "aup" over "main"; launchSingleTop plus the route
            // check keep a second copy off the stack. Once the policy is accepted on a first run,
            // needsAup turns false and this branch pops "aup", returning to "main".
            if (needsAup) {
                if (navController.currentDestination?.route != "aup") {
                    navController.navigate("aup") { launchSingleTop = true }
                }
            } else if (uiState.isFirstRun) {
                // Ensure we start at main on clean install
                if (navController.currentDestination?.route == "aup") {
                    navController.popBackStack()
                }
            }
        }

        // "main" is always the start destination; the policy screen is pushed over it, so popping
        // "aup" lands back on "main".
        NavHost(navController = navController, startDestination = "main") {

            // ── MainScreen ─────────────────────────────────────────────────
            composable("main") {
                // Each callback only pushes a route string; those strings must match the
                // composable routes declared below.
                MainScreen(
                    vm = viewModel,
                    onNavigateToSavedPhrases = { navController.navigate("saved") },
                    onNavigateToCoreTheory = { navController.navigate("theory_core") },
                    onNavigateToDesirableTheory = { navController.navigate("theory_desirable") },
                    onNavigateToSrTheory = { navController.navigate("theory_sr") },
                    onNavigateToTips = { navController.navigate("tips") },
                    onNavigateToGettingStarted = { navController.navigate("getting_started") },
                    onNavigateToInstallationDetails = { navController.navigate("installation_details") },
                )
            }

            // ── Acceptable Use Policy ───────────────────────────────────────
            composable("aup") {
                // Each destination collects uiState itself to pick Thai or English text from
                // appMode.
                val state by viewModel.uiState.collectAsState()
                // onAccept reads isFirstRun before acceptAup, so the pop decision uses the value
                // at tap time. When it is not a first run the callback pops; on a first run the
                // LaunchedEffect above does the pop instead. Decline finishes the activity, and
                // does nothing when the context is not an Activity.
                AcceptableUseScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onAccept = {
                        val wasFirstRun = state.isFirstRun
                        viewModel.acceptAup()
                        if (!wasFirstRun) navController.popBackStack()
                    },
                    onDecline = {
                        activity?.finish()
                    },
                )
            }

            // ── Installation Details ────────────────────────────────────────
            composable("installation_details") {
                InstallationDetailsScreen(
                    onBack = { navController.popBackStack() },
                )
            }

            // ── Getting Started Tips ────────────────────────────────────────
            composable("tips") {
                val state by viewModel.uiState.collectAsState()
                // onOpenStory pushes the same "getting_started" route that MainScreen uses, so
                // back from there returns to this list.
                TipsListScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                    onOpenEssentialsTip = { navController.navigate("tip_essentials") },
                    onOpenFavoritesTip = { navController.navigate("tip_favorites") },
                    onOpenManualTip = { navController.navigate("tip_manual") },
                    onOpenCategoriesTip = { navController.navigate("tip_categories") },
                    onOpenFiltersTip = { navController.navigate("tip_filters") },
                    onOpenStory = { navController.navigate("getting_started") },
                )
            }

            // Each tip screen gets only the language flag and a back action that pops one level to
            // "tips".
            composable("tip_essentials") {
                val state by viewModel.uiState.collectAsState()
                EssentialsTipScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_favorites") {
                val state by viewModel.uiState.collectAsState()
                FavoritesTipScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_manual") {
                val state by viewModel.uiState.collectAsState()
                ManualEntryTipScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_categories") {
                val state by viewModel.uiState.collectAsState()
                CategoriesTipScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_filters") {
                val state by viewModel.uiState.collectAsState()
                FiltersTipScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            // onExit pops one level, returning to whichever screen pushed this route: "main" or
            // "tips".
            composable("getting_started") {
                val state by viewModel.uiState.collectAsState()
                GettingStartedScreen(
                    isThaiMode = state.appMode == AppMode.TH_TO_EN,
                    onExit = { navController.popBackStack() },
                )
            }

            // ── SavedPhrasesScreen ──────────────────────────────────────────
            composable("saved") {
                // activateFirstSrFilter runs before navigation, so the view model already has an
                // SR filter active when "sr_phrases" first reads it.
                SavedPhrasesScreen(
                    viewModel = viewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToSr = {
                        viewModel.activateFirstSrFilter()
                        navController.navigate("sr_phrases")
                    },
                )
            }

            // ── SR Phrases Review Screen ────────────────────────────────────
            composable("sr_phrases") {
                // onNavigateToPractice pops up to and including "main", then pushes a fresh "main",
                // leaving a single entry on the stack. onNavigateToReconstruct prepares the challenge
                // on the shared view model before the reconstruction screen reads it.
                SrPhrasesScreen(
                    viewModel = viewModel,
                    onBack = { navController.popBackStack() },
                    onNavigateToPractice = {
                        navController.navigate("main") { popUpTo("main") { inclusive = true } }
                    },
                    onNavigateToReconstruct = { phrase ->
                        viewModel.startReconstructionChallenge(phrase)
                        navController.navigate("sentence_reconstruct")
                    },
                )
            }

            // ── Sentence Reconstruction Screen ──────────────────────────────
            composable("sentence_reconstruct") {
                // Back and complete both pop one level, returning to "sr_phrases".
                SentenceReconstructionScreen(
                    viewModel = viewModel,
                    onBack = { navController.popBackStack() },
                    onComplete = { navController.popBackStack() },
                )
            }

            // ── Theory Screens ──────────────────────────────────────────────
            composable("theory_core") {
                // Each theory route picks a heading and body string pair by appMode; because state
                // is collected here, switching mode recomposes with the other pair.
                val state by viewModel.uiState.collectAsState()
                TheoryScreen(
                    heading = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_heading_core_th else R.string.theory_heading_core),
                    body    = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_body_core_th    else R.string.theory_body_core),
                    onBack = { navController.popBackStack() },
                )
            }
            // Same Thai-or-English resource choice as the core theory route, with the desirable
            // heading and body pair.
            composable("theory_desirable") {
                val state by viewModel.uiState.collectAsState()
                TheoryScreen(
                    heading = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_heading_desirable_th else R.string.theory_heading_desirable),
                    body    = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_body_desirable_th    else R.string.theory_body_desirable),
                    onBack = { navController.popBackStack() },
                )
            }
            // Same Thai-or-English resource choice, with the SR heading and body pair.
            composable("theory_sr") {
                val state by viewModel.uiState.collectAsState()
                TheoryScreen(
                    heading = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_heading_sr_th else R.string.theory_heading_sr),
                    body    = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_body_sr_th    else R.string.theory_body_sr),
                    onBack = { navController.popBackStack() },
                )
            }
        }
    }
}
