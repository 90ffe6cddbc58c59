package com.ixlelio.app

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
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

@Composable
private fun AppNavHost() {
    val navController = rememberNavController()
    // One MainViewModel is created outside the NavHost and shared by every destination. Screens
    // such as "sr_phrases" and "sentence_reconstruct" depend on state set by the previous screen
    // on this same instance.
    val viewModel: MainViewModel = hiltViewModel()
    val uiState by viewModel.uiState.collectAsState()
    // Activity used to close the app when the AUP is declined; null-safe via safe cast
    val context = LocalContext.current
    val activity = context as? Activity

    // The policy counts as accepted once the stored version is 1 or higher. A stored 0 means it
    // was never accepted, so the policy screen is forced.
    val needsAup = uiState.aupAcceptedVersion < 1

    // The theme wraps the whole NavHost, so a themeMode change restyles every destination at once.
    IxleLioTheme(themeMode = uiState.themeMode) {

        // AUP not yet accepted: navigate to AUP screen
        LaunchedEffect(needsAup, uiState.isFirstRun) {
            // This effect re-runs whenever either key changes. The route check plus
            // launchSingleTop keep repeated runs from stacking a second "aup" entry.
            if (needsAup) {
                if (navController.currentDestination?.route != "aup") {
                    navController.navigate("aup") { launchSingleTop = true }
                }
            } else if (uiState.isFirstRun) {
                // Ensure we start at main on clean install
                if (navController.currentDestination?.route == "aup") {
                    // On first run, accepting the policy leaves "aup" on top of "main". This pop
                    // reveals "main". On later runs onAccept pops instead and isFirstRun is false
                    // here, so only one of the two pops ever happens.
                    navController.popBackStack()
                }
            }
        }

        // "main" is always the root. The policy screen is pushed on top of it by the effect above,
        // so popping "aup" lands on "main".
        NavHost(navController = navController, startDestination = "main") {

            // ── MainScreen ─────────────────────────────────────────────────
            composable("main") {
                MainScreen(
                    vm = viewModel,
                    onNavigateToSavedPhrases = { navController.navigate("saved") },
                    onNavigateToCoreTheory = { navController.navigate("theory_core") },
                    onNavigateToDesirableTheory = { navController.navigate("theory_desirable") },
                    onNavigateToSrTheory = { navController.navigate("theory_sr") },
                    onNavigateToTips = { navController.navigate("tips") },
                    onNavigateToInstallationDetails = { navController.navigate("installation_details") },
                )
            }

            // ── Acceptable Use Policy ───────────────────────────────────────
            composable("aup") {
                // Each destination collects uiState itself so it recomposes when appMode changes
                // while it is showing.
                val state by viewModel.uiState.collectAsState()
                // isFirstRun is read before acceptAup(), so a state change caused by accepting
                // cannot alter the pop decision. Declining closes the activity. If the context is
                // not an Activity, declining does nothing.
                AcceptableUseScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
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
                TipsListScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                    onTipEssentials = { navController.navigate("tip_essentials") },
                    onTipFavorites = { navController.navigate("tip_favorites") },
                    onTipManualEntry = { navController.navigate("tip_manual") },
                    onTipCategories = { navController.navigate("tip_categories") },
                    onTipFilters = { navController.navigate("tip_filters") },
                    onTipGettingStarted = { navController.navigate("getting_started") },
                )
            }

            composable("tip_essentials") {
                val state by viewModel.uiState.collectAsState()
                EssentialsTipScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_favorites") {
                val state by viewModel.uiState.collectAsState()
                FavoritesTipScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_manual") {
                val state by viewModel.uiState.collectAsState()
                ManualEntryTipScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_categories") {
                val state by viewModel.uiState.collectAsState()
                CategoriesTipScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("tip_filters") {
                val state by viewModel.uiState.collectAsState()
                FiltersTipScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            composable("getting_started") {
                val state by viewModel.uiState.collectAsState()
                GettingStartedScreen(
                    isThToEn = state.appMode == AppMode.TH_TO_EN,
                    onBack = { navController.popBackStack() },
                )
            }

            // ── SavedPhrasesScreen ──────────────────────────────────────────
            composable("saved") {
                // activateFirstSrFilter() runs before navigating, so "sr_phrases" opens with a
                // filter already active.
                SavedPhrasesScreen(
                    vm = viewModel,
                    onBack = { navController.popBackStack() },
                    onStartSpacedRecall = {
                        viewModel.activateFirstSrFilter()
                        navController.navigate("sr_phrases")
                    },
                )
            }

            // ── SR Phrases Review Screen ────────────────────────────────────
            composable("sr_phrases") {
                // onExit pops up to and including "main", then pushes a fresh "main", leaving a
                // single entry on the stack. onTestPattern prepares the challenge on the shared
                // view model before the reconstruction screen reads it.
                SrPhrasesScreen(
                    vm = viewModel,
                    onBack = { navController.popBackStack() },
                    onExit = {
                        navController.navigate("main") { popUpTo("main") { inclusive = true } }
                    },
                    onTestPattern = { phrase ->
                        viewModel.startReconstructionChallenge(phrase)
                        navController.navigate("sentence_reconstruct")
                    },
                )
            }

            // ── Sentence Reconstruction Screen ──────────────────────────────
            composable("sentence_reconstruct") {
                // Back and exit both pop one level, returning to "sr_phrases".
                SentenceReconstructionScreen(
                    vm = viewModel,
                    onBack = { navController.popBackStack() },
                    onExit = { navController.popBackStack() },
                )
            }

            // ── Theory Screens ──────────────────────────────────────────────
            composable("theory_core") {
                // In TH_TO_EN mode the Thai-suffixed heading and body resources are used. Every
                // other mode uses the plain resources.
                val state by viewModel.uiState.collectAsState()
                TheoryScreen(
                    heading = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_heading_core_th else R.string.theory_heading_core),
                    body    = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_body_core_th    else R.string.theory_body_core),
                    onBack = { navController.popBackStack() },
                )
            }
            composable("theory_desirable") {
                val state by viewModel.uiState.collectAsState()
                TheoryScreen(
                    heading = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_heading_desirable_th else R.string.theory_heading_desirable),
                    body    = stringResource(if (state.appMode == AppMode.TH_TO_EN) R.string.theory_body_desirable_th    else R.string.theory_body_desirable),
                    onBack = { navController.popBackStack() },
                )
            }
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
