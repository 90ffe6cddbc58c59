/*
 * Runs lookups against a translation stub started as a separate Java process for the whole class;
 * its address is set in the ixlelio.translation.url system property. Each test accepts the policy,
 * launches, and sets up the network it needs. online() gives the active network internet
 * capability, while the offline test keeps Robolectric's default. The count of free lookups is
 * checked in each case: 25 before, 24 after a successful translation, and still 25 when the lookup
 * fails or never reaches the network.
 */
package com.ixlelio.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import java.net.ServerSocket
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Search and lookup (job 4), with the translation stub of stubs/ running on this machine. */
class LookupTest : AppTest() {
    companion object {
        private var stub: Process? = null

        @BeforeClass @JvmStatic
        fun startStub() {
            // Binding port 0 lets the system choose a free port; use closes the socket at once so
            // the stub can bind that port.
            val port = ServerSocket(0).use { it.localPort }
            // Finds the stub from either the module or the project directory; first throws if
            // neither holds the source file.
            val source = listOf("../stubs", "stubs").map { File(it, "TranslationServer.java") }.first { it.exists() }
            // The java launcher runs the single source file directly with the port as its
            // argument; the error stream is merged so one reader sees all output.
            stub = ProcessBuilder("java", source.path, "$port").redirectErrorStream(true).start()
            // Blocks until the stub writes its first line, which is taken as the sign it is ready
            // before any test sends a request.
            stub!!.inputStream.bufferedReader().readLine()
            System.setProperty("ixlelio.translation.url", "http://127.0.0.1:$port")
        }

        /** The device's active network gets internet capability (Robolectric's has none). */
        fun online(context: Context) {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
        }

        @AfterClass @JvmStatic
        fun stopStub() {
            // The safe call covers a startStub that failed before the process was stored.
            stub?.destroy()
        }
    }

    private fun phraseCount() = vm.savedPhrases.value.size

    private fun online() = online(context)

    @Test
    fun lookupOfANewPhraseTranslatesItSavesItAsPersonalAndUsesAFreeLookup() {
        acceptedPolicy()
        launch()
        online()
        waitUntil { phraseCount() > 0 }
        val before = phraseCount()
        typeInSearch("cheap vegetarian restaurant")
        click(str(R.string.lookup_local_and_internet))
        waitUntil { vm.uiState.value.currentCategory == "Personal" && !vm.uiState.value.isLoading }
        val state = vm.uiState.value
        // At least one character lies in 0x0E01..0x0E5B, the Thai block of Unicode, so real Thai
        // came back.
        assertTrue(state.currentThai.any { it.code in 0x0E01..0x0E5B })
        assertTrue(state.currentRomanization.isNotBlank())
        // One of the 25 free lookups was spent on the successful translation.
        assertEquals(24, state.remainingLookups)
        // The translated phrase is stored as one new row, in the Personal category.
        waitUntil { phraseCount() == before + 1 }
        assertTrue(vm.savedPhrases.value.any { it.category == "Personal" && it.englishText == state.currentEnglish })
        waitFor(state.currentThai)
    }

    @Test
    fun unknownWordFailsAndGivesTheLookupBack() {
        acceptedPolicy()
        launch()
        online()
        typeInSearch("zebra xylophone")
        click(str(R.string.lookup_local_and_internet))
        waitFor("Translation not found")
        // The failed lookup is given back, leaving the count at 25.
        assertEquals(25, vm.uiState.value.remainingLookups)
    }

    @Test
    fun lookupBranchesBeforeTheNetwork() {
        acceptedPolicy()
        launch()
        // Empty: a hint, no lookup.
        vm.onLookup()
        waitFor(str(R.string.empty_search_hint))
        // Over 60 characters: the limit dialog, the query is not taken.
        vm.onSearchQueryChanged("a".repeat(61))
        waitFor(str(R.string.search_limit_title))
        assertEquals("", vm.uiState.value.searchQuery)
        click(str(R.string.ok))
        // Rubbish-looking text: the bespoke warning.
        typeInSearch("xkcd")
        click(str(R.string.lookup_local_and_internet))
        waitFor(str(R.string.bespoke_warning_title))
        click(str(R.string.cancel))
        // Several local matches: the list; one picked loads it.
        typeInSearch("th")
        waitUntil { vm.uiState.value.searchResults.size > 1 }
        val pick = vm.uiState.value.searchResults[0]
        click(pick.englishText)
        waitUntil { vm.uiState.value.currentThai == pick.thaiText }
        assertTrue(vm.uiState.value.searchResults.isEmpty())
    }

    @Test
    fun offlineLookupShowsTheNoInternetDialog() {
        acceptedPolicy()
        launch()
        // Robolectric's device has no network with internet capability.
        typeInSearch("cheap vegetarian restaurant")
        click(str(R.string.lookup_local_and_internet))
        waitFor(str(R.string.internet_error_title))
        // The lookup never reached the network, so none was spent.
        assertEquals(25, vm.uiState.value.remainingLookups)
    }
}
