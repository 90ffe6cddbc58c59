/*
 * Holds the main screen's state as one MainUiState in a MutableStateFlow, and every public method
 * changes it by copying the current value with some fields replaced. On startup, init reads the
 * stored preferences into that state and restores the last selected phrase, or else the first
 * search hit. It also starts collectors that copy pro status, remaining lookups, prices, billing
 * messages and missing-voice events into the state. A lookup goes from the search query to local
 * repository matches, then to the translation service, and a successful result is stored as a new
 * Personal phrase. Phrase id, filters, mode, speech rate, theme and the essentials order are
 * written to the "app_prefs" preferences as they change.
 */
package com.ixlelio.app.ui.main

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.data.SpacedRepetitionFilter
import com.ixlelio.app.diagnostics.InstallationDiagnostics
import com.ixlelio.app.repository.PhraseRepository
import com.ixlelio.app.service.BillingManager
import com.ixlelio.app.service.TranslationResult
import com.ixlelio.app.service.TranslationService
import com.ixlelio.app.service.TtsService
import com.ixlelio.app.ui.theme.ThemeMode
import com.ixlelio.app.util.CategoryLocalizer
import com.ixlelio.app.util.NetworkUtils
import com.ixlelio.app.util.RomanizationUtil
import com.ixlelio.app.util.TranslationQuality
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Built by Hilt; the repository, billing manager and diagnostics are internal so that other code
 * in the module can reach them through this view model.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    internal val phraseRepository: PhraseRepository,
    private val translationService: TranslationService,
    private val ttsService: TtsService,
    internal val billingManager: BillingManager,
    internal val installationDiagnostics: InstallationDiagnostics,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Each change reads value and assigns a copy, so every field not named in a copy call keeps
     * its current value; it is internal so code elsewhere in the module can write it too.
     */
    internal val _uiState = MutableStateFlow(MainUiState())
    val uiState: StateFlow<MainUiState> = _uiState.asStateFlow()

    /**
     * Keys written here are last_selected_id, selected_filters, is_first_run, app_mode and
     * speech_rate, plus the key constants in the companion object.
     */
    internal val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    /**
     * Holds the delayed search coroutine, so a newer query can cancel the older one and only the
     * latest query writes searchResults.
     */
    private var searchJob: Job? = null

    /**
     * Starts as an empty list until the repository emits, so moveEssentialInDrawer and
     * pinEssentialToTop do nothing before the first emission; the collector started in init keeps
     * it subscribed for as long as viewModelScope lives.
     */
    val savedPhrases: StateFlow<List<PhraseEntity>> = phraseRepository.allPhrases
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    /**
     * All preferences are read and written into the state with one copy before any coroutine
     * starts, so the restore coroutine and the collectors copy a state that already holds the
     * stored values.
     */
    init {
        val savedId = prefs.getInt("last_selected_id", -1)
        // A missing set falls back to {"All"}, the same value that onFilterToggled uses for no
        // category filter.
        val savedFilters = prefs.getStringSet("selected_filters", null)?.toSet() ?: setOf("All")
        val isFirstRun = prefs.getBoolean("is_first_run", true)
        // Defaults to 0 when the user has never accepted, so needsAupAcceptance is true for any
        // AUP_CURRENT_VERSION of 1 or more.
        val savedAupVersion = prefs.getInt(PREF_AUP_ACCEPTED_VERSION, 0)
        val savedMode = AppMode.valueOf(prefs.getString("app_mode", AppMode.EN_TO_TH.name) ?: AppMode.EN_TO_TH.name)
        val savedRate = prefs.getFloat("speech_rate", 1.0f)
        // valueOf throws for a stored name that is not a ThemeMode constant, and runCatching turns
        // that into LIGHT.
        val savedTheme = runCatching {
            val themeName = prefs.getString(PREF_THEME_MODE, ThemeMode.LIGHT.name) ?: ThemeMode.LIGHT.name
            // A stored "SYSTEM" preference falls back to the light theme
            if (themeName == "SYSTEM") ThemeMode.LIGHT else ThemeMode.valueOf(themeName)
        }.getOrDefault(ThemeMode.LIGHT)

        val savedEssentialsOrder = loadEssentialsOrder()
        val essentialsCoachDone = prefs.getBoolean(PREF_ESSENTIALS_COACH_DONE, false)

        // The stored rate is given to the speech engine here, before any speak call can happen.
        ttsService.setSpeechRate(savedRate)

        _uiState.value = _uiState.value.copy(
            appMode = savedMode,
            speechRate = savedRate,
            selectedFilters = savedFilters,
            isFirstRun = isFirstRun,
            aupAcceptedVersion = savedAupVersion,
            themeMode = savedTheme,
            essentialsOrderIds = savedEssentialsOrder,
            showEssentialsCoach = !essentialsCoachDone
        )

        viewModelScope.launch {
            // -1 means no saved id; if the saved row no longer exists, getPhraseById returns null
            // and the first available phrase is selected instead.
            val lastPhrase = if (savedId != -1) phraseRepository.getPhraseById(savedId) else null
            if (lastPhrase != null) selectPhrase(lastPhrase) else loadFirstAvailablePhrase()
        }

        viewModelScope.launch {
            // Every emission sets showTtsAlert to true whatever its value; only dismissTtsAlert
            // clears it again.
            ttsService.thaiVoiceMissing.collect {
                _uiState.value = _uiState.value.copy(showTtsAlert = true)
            }
        }

        viewModelScope.launch {
            // onLookup reads isUnlockedByOpen to decide whether a lookup uses up the quota.
            billingManager.isPro.collect { isPro ->
                _uiState.value = _uiState.value.copy(isUnlockedByOpen = isPro)
            }
        }

        viewModelScope.launch {
            billingManager.remainingLookups.collect { remaining ->
                _uiState.value = _uiState.value.copy(remainingLookups = remaining)
            }
        }

        viewModelScope.launch {
            // This collection runs in viewModelScope, so savedPhrases keeps its upstream active
            // until the view model is cleared, not only while the UI is subscribed.
            savedPhrases.collect(PhraseListCollector(this@MainViewModel))
        }

        viewModelScope.launch {
            billingManager.monthlyPrice.collect { price ->
                _uiState.value = _uiState.value.copy(monthlyPrice = price)
            }
        }

        viewModelScope.launch {
            billingManager.lifetimePrice.collect { price ->
                _uiState.value = _uiState.value.copy(lifetimePrice = price)
            }
        }

        viewModelScope.launch {
            // The timestamp tick makes two identical billing messages give different state values,
            // so the UI sees each one.
            billingManager.userMessages.collect { message ->
                _uiState.value = _uiState.value.copy(
                    userHint = UserHint.BillingMessage(message),
                    userHintTick = System.currentTimeMillis()
                )
            }
        }
    }

    /**
     * An empty query is passed to the repository, and the first row it returns is selected; when
     * it returns no rows, the state is left as it is.
     */
    internal suspend fun loadFirstAvailablePhrase() {
        val first = phraseRepository.searchPhrasesSync("").firstOrNull()
        if (first != null) {
            selectPhrase(first)
        }
    }

    /**
     * Romanization is regenerated from the Thai text only in EN_TO_TH mode; in TH_TO_EN mode any
     * romanization already in the state is kept.
     */
    fun onThaiChanged(text: String) {
        _uiState.value = _uiState.value.copy(currentThai = text, isLookupPerformed = false, hasUnsavedChanges = true)
        if (_uiState.value.appMode == AppMode.EN_TO_TH) {
            _uiState.value = _uiState.value.copy(currentRomanization = RomanizationUtil.romanize(text))
        }
    }

    fun onEnglishChanged(text: String) {
        _uiState.value = _uiState.value.copy(currentEnglish = text, isLookupPerformed = false, hasUnsavedChanges = true)
    }

    /**
     * A query over 60 characters only raises the dialog and returns, so the query, the editor
     * fields and the search results keep their previous values.
     */
    fun onSearchQueryChanged(query: String) {
        if (query.length > 60) {
            _uiState.value = _uiState.value.copy(showSearchLimitDialog = true)
            return
        }
        // The query is mirrored into the source-language field: English in EN_TO_TH, Thai in
        // TH_TO_EN, while the other field is left alone.
        if (_uiState.value.appMode == AppMode.EN_TO_TH) {
            _uiState.value = _uiState.value.copy(
                currentEnglish = query,
                error = null,
                isLookupPerformed = false,
                searchQuery = query
            )
        } else {
            _uiState.value = _uiState.value.copy(
                currentThai = query,
                error = null,
                isLookupPerformed = false,
                searchQuery = query
            )
        }
        performIncrementalSearch(query)
    }

    fun completeFirstRun() {
        prefs.edit().putBoolean("is_first_run", false).apply()
        _uiState.value = _uiState.value.copy(isFirstRun = false)
    }

    fun resetOnboardingStep() {
        _uiState.value = _uiState.value.copy(onboardingStep = 0)
    }

    fun dismissEssentialsCoach() {
        prefs.edit().putBoolean(PREF_ESSENTIALS_COACH_DONE, true).apply()
        _uiState.value = _uiState.value.copy(showEssentialsCoach = false)
    }

    /**
     * True when the stored accepted version is below the current one, for example 0 < 1 for a user
     * who has never accepted.
     */
    fun needsAupAcceptance(): Boolean =
        _uiState.value.aupAcceptedVersion < AUP_CURRENT_VERSION

    fun acceptAup() {
        prefs.edit().putInt(PREF_AUP_ACCEPTED_VERSION, AUP_CURRENT_VERSION).apply()
        _uiState.value = _uiState.value.copy(aupAcceptedVersion = AUP_CURRENT_VERSION)
    }

    /**
     * Cancels any pending search first, so typing "he" and then "hel" within 300 ms runs only the
     * "hel" search; a query shorter than 2 characters clears the results at once and launches
     * nothing.
     */
    private fun performIncrementalSearch(query: String) {
        searchJob?.cancel()
        if (query.length < 2) {
            _uiState.value = _uiState.value.copy(searchResults = emptyList())
            return
        }
        searchJob = viewModelScope.launch {
            delay(300)
            val results = phraseRepository.searchPhrasesSync(query)
            _uiState.value = _uiState.value.copy(searchResults = results)
        }
    }

    fun onRomanizationChanged(text: String) {
        _uiState.value = _uiState.value.copy(currentRomanization = text, hasUnsavedChanges = true)
    }

    fun onMeaningChanged(text: String) {
        _uiState.value = _uiState.value.copy(currentMeaning = text, hasUnsavedChanges = true)
    }

    fun onCategoryChanged(text: String) {
        _uiState.value = _uiState.value.copy(currentCategory = text, hasUnsavedChanges = true)
    }

    /**
     * Choosing "All" resets the filters to {"All"}, and any other filter is toggled with "All"
     * removed. For example, {"All"} plus "Food" gives {"Food"}; {"Food","Travel"} minus "Food"
     * gives {"Travel"}; removing the only filter, {"Food"}, gives back {"All"}, so the set is
     * never empty.
     */
    fun onFilterToggled(filter: String) {
        val currentFilters = _uiState.value.selectedFilters
        val newFilters = if (filter == "All") {
            setOf("All")
        } else {
            val filtersWithoutAll = currentFilters - "All"
            if (filtersWithoutAll.contains(filter)) {
                if (filtersWithoutAll.size == 1) setOf("All") else filtersWithoutAll - filter
            } else {
                filtersWithoutAll + filter
            }
        }
        prefs.edit().putStringSet("selected_filters", newFilters).apply()
        // Changing the filters also resets the active chip to "All" and clears the saved-phrases
        // search text.
        _uiState.value = _uiState.value.copy(selectedFilters = newFilters, activeChip = "All", swsSearchQuery = "")
    }

    fun onChipSelected(chip: String) {
        _uiState.value = _uiState.value.copy(activeChip = chip)
    }

    /** Clears the last played phrase, so the saved-phrases list has no practise item section. */
    fun clearLastPlayed() {
        // Only the in-memory id is cleared; last_selected_id stays in preferences, so the next
        // start still restores that phrase.
        _uiState.value = _uiState.value.copy(lastSelectedId = null)
    }

    fun onSwsSearchQueryChanged(query: String) {
        _uiState.value = _uiState.value.copy(swsSearchQuery = query)
    }

    /**
     * Adds the filter if it is absent and removes it if it is present; several filters can be
     * active at once.
     */
    fun toggleSrFilter(filter: SpacedRepetitionFilter) {
        val current = _uiState.value.activeSrFilters
        val next = if (current.contains(filter)) current - filter else current + filter
        _uiState.value = _uiState.value.copy(activeSrFilters = next)
    }

    fun activateFirstSrFilter() {
        _uiState.value = _uiState.value.copy(activeSrFilters = setOf(SpacedRepetitionFilter.NEW))
    }

    /**
     * When the deleted row was the one in the editor, the editor is cleared and the stored id
     * removed, so the next start selects the first available phrase; confirmDeletion selects the
     * first available phrase right away instead.
     */
    fun deletePhrase(phrase: PhraseEntity) {
        viewModelScope.launch {
            phraseRepository.deletePhrase(phrase)
            removeEssentialIdFromOrder(phrase.id)
            if (_uiState.value.lastSelectedId == phrase.id) {
                onClear()
                prefs.edit().remove("last_selected_id").apply()
            }
        }
    }

    /**
     * The Thai keyboard check runs only when switching into TH_TO_EN, not when switching back to
     * EN_TO_TH.
     */
    fun onAppModeToggle() {
        val newMode = if (_uiState.value.appMode == AppMode.EN_TO_TH) AppMode.TH_TO_EN else AppMode.EN_TO_TH
        _uiState.value = _uiState.value.copy(appMode = newMode)
        prefs.edit().putString("app_mode", newMode.name).apply()
        if (newMode == AppMode.TH_TO_EN) {
            checkThaiKeyboardAvailability()
        }
    }

    /**
     * Looks through every enabled input method's subtypes for a keyboard-mode subtype whose
     * language tag contains "th", ignoring case, and stops at the first match. When the service or
     * the list is unavailable, it returns without showing the alert.
     */
    private fun checkThaiKeyboardAvailability() {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val enabledInputMethods = inputMethodManager.enabledInputMethodList ?: return
        var hasThai = false
        for (method in enabledInputMethods) {
            for (i in 0 until method.subtypeCount) {
                val subtype = method.getSubtypeAt(i)
                if (subtype.mode == "keyboard" && subtype.languageTag.contains("th", ignoreCase = true)) {
                    hasThai = true
                    break
                }
            }
            if (hasThai) break
        }
        if (!hasThai) _uiState.value = _uiState.value.copy(showKeyboardAlert = true)
    }

    fun dismissKeyboardAlert() {
        _uiState.value = _uiState.value.copy(showKeyboardAlert = false)
    }

    /**
     * Updates the state, the speech engine and the stored preference in that order, using the rate
     * as given.
     */
    fun onSpeechRateChanged(rate: Float) {
        _uiState.value = _uiState.value.copy(speechRate = rate)
        ttsService.setSpeechRate(rate)
        prefs.edit().putFloat("speech_rate", rate).apply()
    }

    fun onThemeModeChanged(mode: ThemeMode) {
        _uiState.value = _uiState.value.copy(themeMode = mode)
        prefs.edit().putString(PREF_THEME_MODE, mode.name).apply()
    }

    /**
     * The fresh timestamp makes showing the same hint twice still produce a changed state.
     */
    private fun showUserHint(hint: UserHint) {
        _uiState.value = _uiState.value.copy(
            userHint = hint,
            userHintTick = System.currentTimeMillis()
        )
    }

    /**
     * Only the hint is cleared; userHintTick keeps its last value.
     */
    fun consumeUserHint() {
        _uiState.value = _uiState.value.copy(userHint = null)
    }

    fun onLookupsInfoClick() {
        _uiState.value = _uiState.value.copy(showLookupsInfoDialog = true)
    }

    fun dismissLookupsInfoDialog() {
        _uiState.value = _uiState.value.copy(showLookupsInfoDialog = false)
    }

    /**
     * The checks run in this order: an empty query shows a hint, a query that looks like rubbish
     * shows the bespoke warning unless forceApi is set, and a query over 60 characters shows the
     * limit dialog. So a long query that looks like rubbish shows the warning first. preferApi
     * only skips the local database and does not skip the warning.
     */
    fun onLookup(forceApi: Boolean = false, preferApi: Boolean = false) {
        val currentState = _uiState.value
        // The query comes from searchQuery, not from the editor fields, and is trimmed, so "
        // hello " is looked up as "hello".
        val query = currentState.searchQuery.trim()
        
        if (query.isEmpty()) {
            showUserHint(UserHint.ENTER_SEARCH)
            return
        }
        val isToTh = currentState.appMode == AppMode.EN_TO_TH
        if (TranslationQuality.isPotentiallyRubbish(query, isToTh) && !forceApi) {
            _uiState.value = _uiState.value.copy(showBespokeWarningDialog = true)
            return
        }

        if (query.length > 60) {
            _uiState.value = _uiState.value.copy(showSearchLimitDialog = true)
            return
        }

        viewModelScope.launch {
            // The editor fields and results are emptied before any suspending call, so the UI
            // shows a blank, loading editor; the database path then refills it through
            // selectPhrase.
            _uiState.value = _uiState.value.copy(
                currentThai = "", 
                currentRomanization = "", 
                currentEnglish = "", 
                currentMeaning = "", 
                isLoading = true,
                error = null,
                searchResults = emptyList()
            )

            if (forceApi || preferApi) {
                // Skip local DB lookup when an API translation is requested
            } else {
                val matches = phraseRepository.searchPhrasesSync(query)
                // One local match is selected directly, and several are shown as results for the
                // user to pick; either way the coroutine returns without network use or quota use.
                if (matches.isNotEmpty()) {
                    if (matches.size == 1) {
                        selectPhrase(matches.first())
                    } else {
                        _uiState.value = _uiState.value.copy(
                            searchResults = matches, 
                            isLoading = false
                        )
                    }
                    return@launch
                }
            }

            // Connectivity is checked before the quota is used, so being offline does not spend a
            // lookup.
            if (!NetworkUtils.isInternetAvailable(context)) {
                _uiState.value = _uiState.value.copy(showNoInternetDialog = true, isLoading = false)
                return@launch
            }
            // Uses the snapshot taken before launch; for users who are not unlocked, useLookup
            // returning false opens the upgrade dialog, and a lookup it does take is refunded
            // below on failure or error.
            if (!currentState.isUnlockedByOpen) {
                if (!billingManager.useLookup()) {
                    _uiState.value = _uiState.value.copy(showUpgradeDialog = true, isLoading = false)
                    return@launch
                }
            }

            // EN_TO_TH translates en to th, and TH_TO_EN translates th to en.
            val fromCode = if (isToTh) "en" else "th"
            val toCode = if (isToTh) "th" else "en"

            when (val result = translationService.lookup(query, fromCode, toCode)) {
                is TranslationResult.Success -> {
                    val translatedThai = result.thaiText
                    val translatedEnglish = result.englishText
                    var rtgs = result.romanization
                    
                    // The failure test is applied to the target-language text of the result,
                    // compared with the query.
                    val sourceText = if (isToTh) translatedThai else translatedEnglish

                    // On a failed result the lookup is refunded, no row is inserted, and
                    // "Translation not found" is shown in the romanization field with the returned
                    // English; editingId is null, so nothing is linked to a row.
                    if (TranslationQuality.isFailureResult(sourceText, query, isToTh)) {
                        billingManager.refundLookup()
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            currentThai = "",
                            currentRomanization = "Translation not found",
                            currentEnglish = translatedEnglish,
                            currentMeaning = "",
                            currentCategory = "Personal",
                            currentIsFavorite = false,
                            searchResults = emptyList(),
                            isLookupPerformed = true,
                            searchQuery = "",
                            editingId = null,
                            hasUnsavedChanges = false
                        )
                        return@launch
                    }

                    // An empty romanization is filled by the local romanizer only in EN_TO_TH; in
                    // TH_TO_EN it stays empty.
                    if (rtgs.isEmpty() && isToTh) {
                        Log.w("IxleLio", "RTGS result empty, falling back to system romanizer")
                        rtgs = RomanizationUtil.romanize(translatedThai)
                    }

                    val newPhrase = PhraseEntity(
                        category = "Personal",
                        level = "",
                        thaiText = translatedThai,
                        romanization = rtgs,
                        englishText = translatedEnglish,
                        meaning = "",
                        example = "",
                        isFavorite = false,
                        isUserOwned = true,
                        sourcePackId = "Personal",
                        createdAt = System.currentTimeMillis()
                    )
                    // The repository returns the new row id as a number that is narrowed to Int,
                    // and that id becomes the editing and last-selected id below.
                    val id = phraseRepository.insertPhrase(newPhrase).toInt()
                    val currentFilters = _uiState.value.selectedFilters
                    // When category filters are active, "Personal" is added so the new row's
                    // library is visible; for example {"Food"} becomes {"Food","Personal"}, while
                    // {"All"} is unchanged.
                    val updatedFilters = if (!currentFilters.contains("All")) currentFilters + "Personal" else currentFilters
                    // During first run, the first successful API lookup moves onboarding from step
                    // 0 to step 1; this reads the snapshot taken before launch.
                    if (currentState.isFirstRun && currentState.onboardingStep == 0) {
                        _uiState.value = _uiState.value.copy(onboardingStep = 1)
                    }
                    
                    // editingId points at the inserted row, so a later onSave works on this row
                    // rather than creating another.
                    _uiState.value = _uiState.value.copy(
                        currentThai = translatedThai,
                        currentRomanization = rtgs,
                        currentEnglish = translatedEnglish,
                        currentMeaning = "",
                        currentCategory = "Personal",
                        currentIsFavorite = false,
                        isLoading = false,
                        searchResults = emptyList(),
                        isLookupPerformed = true,
                        selectedFilters = updatedFilters,
                        activeChip = "Personal",
                        searchQuery = "",
                        editingId = id,
                        lastSelectedId = id,
                        hasUnsavedChanges = false
                    )
                    prefs.edit().putInt("last_selected_id", id).apply()
                }
                is TranslationResult.Error -> {
                    // A translation error gives the lookup back and shows the message; the editor
                    // fields stay empty, as cleared at the start of the lookup.
                    billingManager.refundLookup()
                    _uiState.value = _uiState.value.copy(
                        error = result.message, 
                        isLookupPerformed = true, 
                        isLoading = false
                    )
                }
            }
        }
    }

    fun onSearchResultSelected(phrase: PhraseEntity) {
        selectPhrase(phrase)
    }

    /**
     * Speaks the target-language text: Thai in EN_TO_TH and English in TH_TO_EN. If no Thai voice
     * is available, the alert is shown and recorded in diagnostics even when the text is empty;
     * empty text is never spoken.
     */
    fun onSpeak() {
        val state = _uiState.value
        val text = if (state.appMode == AppMode.EN_TO_TH) state.currentThai else state.currentEnglish
        val lang = if (state.appMode == AppMode.EN_TO_TH) "th" else "en"
        if (lang == "th" && !ttsService.isLanguageAvailable("th")) {
            installationDiagnostics.markTtsAlertShown()
            _uiState.value = _uiState.value.copy(showTtsAlert = true)
            return
        }
        if (text.isNotEmpty()) ttsService.speak(text, lang)
    }

    fun dismissTtsAlert() {
        _uiState.value = _uiState.value.copy(showTtsAlert = false)
    }

    fun onOpenedTtsSettings() {
        installationDiagnostics.markUserOpenedTtsSettings()
    }

    /**
     * Both Thai and English are required; savePhrase inserts or updates the row. state is read
     * before the coroutine, so edits made during the save are not included.
     */
    fun onSave() {
        val state = _uiState.value
        if (state.currentThai.isBlank() || state.currentEnglish.isBlank()) {
            showUserHint(UserHint.ENTER_SAVE)
            return
        }
        viewModelScope.launch {
            savePhrase(state)
            // savePhrase leaves editingId null when it refuses a new phrase over the bespoke limit.
            val savedId = _uiState.value.editingId ?: return@launch
            // saveSignal is a timestamp that the UI reacts to; onSaveSignalConsumed resets it to
            // 0.
            _uiState.value = _uiState.value.copy(
                lastSelectedId = savedId,
                hasUnsavedChanges = false,
                saveSignal = System.currentTimeMillis()
            )
        }
    }

    fun onSaveSignalConsumed() {
        _uiState.value = _uiState.value.copy(saveSignal = 0L)
    }

    /**
     * Clears the editor and the search, but keeps currentCategory, the filters and lastSelectedId.
     */
    fun onClear() {
        _uiState.value = _uiState.value.copy(
            currentThai = "", 
            currentRomanization = "", 
            currentEnglish = "", 
            currentMeaning = "", 
            currentIsFavorite = false,
            error = null,
            searchResults = emptyList(),
            isLookupPerformed = false,
            searchQuery = "",
            editingId = null,
            hasUnsavedChanges = false
        )
    }


    /**
     * Works as a toggle: with text present, it stashes the editor into the lastCleared fields and
     * empties it; with both Thai and English empty, it restores the stash. So clear followed by
     * clear brings the phrase back. A clear also sets the category to "Bespoke".
     */
    fun onClearPractice() {
        val state = _uiState.value
        val isEmpty = state.currentThai.isEmpty() && state.currentEnglish.isEmpty()

        if (isEmpty) {
            _uiState.value = state.copy(
                currentThai = state.lastClearedThai,
                currentRomanization = state.lastClearedRomanization,
                currentEnglish = state.lastClearedEnglish,
                currentMeaning = state.lastClearedMeaning,
                currentCategory = state.lastClearedCategory,
                currentIsFavorite = false,
                editingId = state.lastClearedEditingId,
                hasUnsavedChanges = false
            )
        } else {
            _uiState.value = state.copy(
                lastClearedThai = state.currentThai,
                lastClearedRomanization = state.currentRomanization,
                lastClearedEnglish = state.currentEnglish,
                lastClearedMeaning = state.currentMeaning,
                lastClearedCategory = state.currentCategory,
                lastClearedEditingId = state.editingId,
                currentThai = "",
                currentRomanization = "",
                currentEnglish = "",
                currentMeaning = "",
                currentCategory = "Bespoke",
                currentIsFavorite = false,
                editingId = null,
                hasUnsavedChanges = false
            )
        }
    }

    /**
     * Fills the editor from the row and makes sure its library is visible. For example, a row with
     * category "Greetings" and filters {"Food"} changes the filters to {"Food","Greetings"} and
     * sets the active chip to "Greetings". When there is no label, the filters and the active chip
     * stay as they are.
     */
    fun selectPhrase(phrase: PhraseEntity) {
        val libraryLabel = libraryLabelFor(phrase)
        var updatedFilters = _uiState.value.selectedFilters
        val filterSource = libraryLabel ?: _uiState.value.activeChip
        if (libraryLabel != null) {
            val hasGlobalAll = updatedFilters.contains("All")
            // The library label matches an existing filter ignoring case, so "greetings" already
            // selected counts as present and no duplicate is added.
            val hasCategory = updatedFilters.contains(libraryLabel) || updatedFilters.any { it.equals(libraryLabel, ignoreCase = true) }
            if (!hasGlobalAll && !hasCategory) {
                updatedFilters = (updatedFilters - "All") + libraryLabel
                prefs.edit().putStringSet("selected_filters", updatedFilters).apply()
            }
        }
        _uiState.value = _uiState.value.copy(
            currentThai = phrase.thaiText,
            currentRomanization = phrase.romanization,
            currentEnglish = phrase.englishText,
            currentMeaning = phrase.meaning,
            currentCategory = phrase.category,
            currentIsFavorite = phrase.isFavorite,
            isLoading = false,
            searchResults = emptyList(),
            isLookupPerformed = false,
            selectedFilters = updatedFilters,
            activeChip = filterSource,
            searchQuery = "",
            editingId = phrase.id,
            lastSelectedId = phrase.id,
            hasUnsavedChanges = false
        )
        // Stored so that init can restore this phrase on the next start.
        prefs.edit().putInt("last_selected_id", phrase.id).apply()
    }

    /** Library column for this saved row (preset pack or app category). */
    private fun libraryLabelFor(phrase: PhraseEntity): String? {
        // A friendly pack name from the source pack id takes priority over the row's category.
        CategoryLocalizer.getFriendlyPackName(phrase.sourcePackId)?.let { return it }
        val category = phrase.category.trim()
        // With a blank category, only a sourcePackId of "Personal", in any case, still gives a
        // label.
        if (category.isEmpty()) {
            if (phrase.sourcePackId.equals("Personal", ignoreCase = true)) return "Personal"
            return null
        }
        // These category names yield no label, so selectPhrase leaves the filters and the active
        // chip unchanged.
        if (category.equals("Favorites", ignoreCase = true) ||
            category.equals("Manual", ignoreCase = true) ||
            category.equals("Open", ignoreCase = true)
        ) {
            return null
        }
        return category
    }

    /**
     * selectPhrase updates the state synchronously, so onSpeak reads the text of this phrase.
     */
    fun onEssentialPhraseActivated(phrase: PhraseEntity) {
        selectPhrase(phrase)
        onSpeak()
    }

    /**
     * A phrase is essential when its category matches, or when its pack id contains "essential" or
     * "spouse_communication", ignoring case.
     */
    fun isEssentialPhrase(phrase: PhraseEntity): Boolean {
        if (isEssentialCategory(phrase.category)) return true
        return phrase.sourcePackId.contains("essential", ignoreCase = true) ||
            phrase.sourcePackId.contains("spouse_communication", ignoreCase = true)
    }

    internal fun isEssentialCategory(category: String): Boolean {
        val normalized = category.trim()
        return normalized.equals("Essential", ignoreCase = true) ||
            normalized.equals("Spouse Communication", ignoreCase = true)
    }

    /**
     * Ids listed in essentialsOrderIds come first, in stored order; stored ids with no matching
     * phrase are skipped. The rest are sorted by Thai or English text. For example, stored [7,3]
     * and essentials 3, 5, 7, 9 give 7, 3, then 5 and 9 by text.
     */
    fun orderedEssentialPhrases(phrases: List<PhraseEntity>, preferThaiSort: Boolean): List<PhraseEntity> {
        val essentials = phrases.filter { isEssentialPhrase(it) }
        if (essentials.isEmpty()) return emptyList()

        val byId = essentials.associateBy { it.id }
        val orderIds = _uiState.value.essentialsOrderIds
        val pinned = orderIds.mapNotNull { id -> byId[id] }
        val unordered = essentials
            .filter { it.id !in orderIds }
            .sortedBy { if (preferThaiSort) it.thaiText else it.englishText }

        return pinned + unordered
    }

    /**
     * The current order is built with English sorting, the phrase is swapped with its neighbour,
     * and the whole list is saved, so phrases that had no stored position now get one. For
     * example, [7,3,5] with 3 moved toward the top gives [3,7,5]; a move past either end does
     * nothing.
     */
    fun moveEssentialInDrawer(phraseId: Int, towardTop: Boolean) {
        val allSaved = savedPhrases.value
        val essentials = allSaved.filter { isEssentialPhrase(it) }
        if (essentials.isEmpty()) return

        val orderedIds = orderedEssentialPhrases(essentials, preferThaiSort = false).map { it.id }.toMutableList()
        val index = orderedIds.indexOf(phraseId)
        if (index < 0) return

        val targetIndex = if (towardTop) index - 1 else index + 1
        if (targetIndex !in orderedIds.indices) return

        val item = orderedIds[index]
        orderedIds[index] = orderedIds[targetIndex]
        orderedIds[targetIndex] = item
        saveEssentialsOrder(orderedIds)
        _uiState.value = _uiState.value.copy(essentialsOrderIds = orderedIds)
    }

    /**
     * The phrase is moved to position 0, and essentials not yet listed are appended in
     * savedPhrases order. For example, stored [4,2], pinning 9 with essentials 2, 4, 9 and 11
     * gives [9,4,2,11].
     */
    fun pinEssentialToTop(phraseId: Int) {
        val orderIds = _uiState.value.essentialsOrderIds.toMutableList()
        orderIds.remove(phraseId)
        orderIds.add(0, phraseId)

        val essentialIds = savedPhrases.value
            .filter { isEssentialPhrase(it) }
            .map { it.id }
        essentialIds.forEach { id ->
            if (id != phraseId && id !in orderIds) orderIds.add(id)
        }
        saveEssentialsOrder(orderIds)
        _uiState.value = _uiState.value.copy(essentialsOrderIds = orderIds)
    }

    /**
     * Returns early when the id is not in the list, so the preference is written only when
     * something changed.
     */
    private fun removeEssentialIdFromOrder(phraseId: Int) {
        val updated = _uiState.value.essentialsOrderIds.filter { it != phraseId }
        if (updated.size == _uiState.value.essentialsOrderIds.size) return
        saveEssentialsOrder(updated)
        _uiState.value = _uiState.value.copy(essentialsOrderIds = updated)
    }

    /**
     * Entries that are not integers are dropped, so "1, x,3" loads as [1,3]; a missing key gives
     * an empty order.
     */
    private fun loadEssentialsOrder(): List<Int> {
        val raw = prefs.getString(PREF_ESSENTIALS_ORDER, null) ?: return emptyList()
        return raw.split(',').mapNotNull { it.trim().toIntOrNull() }
    }

    private fun saveEssentialsOrder(ids: List<Int>) {
        prefs.edit().putString(PREF_ESSENTIALS_ORDER, ids.joinToString(",")).apply()
    }

    /**
     * Does nothing without unsaved edits. Otherwise it reloads the last selected row from the
     * repository, or clears the editor when there is no id or the row is gone.
     */
    fun revertUnsavedChanges() {
        if (!_uiState.value.hasUnsavedChanges) return
        val lastId = _uiState.value.lastSelectedId
        if (lastId != null && lastId != -1) {
            viewModelScope.launch {
                val phrase = phraseRepository.getPhraseById(lastId)
                if (phrase != null) selectPhrase(phrase) else onClear()
            }
        } else {
            onClear()
        }
    }

    /**
     * Favouriting stamps favoritedAt; unfavouriting keeps it. The UI sees the change through
     * savedPhrases.
     */
    fun toggleFavorite(phrase: PhraseEntity, isSrMode: Boolean = false) {
        val updatedPhrase = if (!phrase.isFavorite) {
            phrase.copy(isFavorite = true, favoritedAt = System.currentTimeMillis())
        } else {
            phrase.copy(isFavorite = false)
        }
        // Only the repository is updated here; the UI state is not touched.
        viewModelScope.launch { phraseRepository.updatePhrase(updatedPhrase) }
    }

    fun removeFromSr(phrase: PhraseEntity) {
        _uiState.value = _uiState.value.copy(showSrDeleteConfirmDialog = true, phraseToDelete = phrase)
    }

    /**
     * Rows in the Personal or Bespoke categories and essential phrases can be deleted.
     */
    fun canDeleteFromLibrary(phrase: PhraseEntity): Boolean {
        val normalized = phrase.category.trim()
        return normalized.equals("Personal", ignoreCase = true) ||
            normalized.equals("Bespoke", ignoreCase = true) ||
            isEssentialPhrase(phrase)
    }

    fun initiateDeletion(phrase: PhraseEntity) {
        _uiState.value = _uiState.value.copy(showDeleteConfirmDialog = true, phraseToDelete = phrase)
    }

    /**
     * The phrase is captured before launch; the dialog is closed only after the delete and any
     * reselection finish. If the deleted row was the last selected, the first available phrase is
     * selected in its place.
     */
    fun confirmDeletion() {
        val phrase = _uiState.value.phraseToDelete ?: return
        viewModelScope.launch {
            phraseRepository.deletePhrase(phrase)
            removeEssentialIdFromOrder(phrase.id)
            if (_uiState.value.lastSelectedId == phrase.id) {
                loadFirstAvailablePhrase()
            }
            dismissDeletionDialog()
        }
    }

    fun dismissDeletionDialog() {
        _uiState.value = _uiState.value.copy(showDeleteConfirmDialog = false, phraseToDelete = null)
    }

    /**
     * Takes the phrase out of review by clearing favourite and favoritedAt; the row itself is
     * kept.
     */
    fun confirmRemoveFromSr() {
        val phrase = _uiState.value.phraseToDelete ?: return
        val srPhrase = phrase.copy(isFavorite = false, favoritedAt = null)
        viewModelScope.launch {
            phraseRepository.updatePhrase(srPhrase)
            // The dialog is closed only after the repository update completes.
            dismissSrDeleteConfirm()
        }
    }

    fun dismissSrDeleteConfirm() {
        _uiState.value = _uiState.value.copy(showSrDeleteConfirmDialog = false, phraseToDelete = null)
    }

    fun zoomThai(delta: Float) {
        // The size is kept between 12 and 48, so 46 plus 4 gives 48 and 14 minus 4 gives 12.
        val newSize = (_uiState.value.thaiFontSize + delta).coerceIn(12f, 48f)
        _uiState.value = _uiState.value.copy(thaiFontSize = newSize)
    }

    fun zoomRomanization(delta: Float) {
        val newSize = (_uiState.value.romanizationFontSize + delta).coerceIn(12f, 48f)
        _uiState.value = _uiState.value.copy(romanizationFontSize = newSize)
    }

    fun dismissUpgradeDialog() { _uiState.value = _uiState.value.copy(showUpgradeDialog = false) }
    fun clearError() { _uiState.value = _uiState.value.copy(error = null) }
    fun dismissSearchLimitDialog() { _uiState.value = _uiState.value.copy(showSearchLimitDialog = false) }
    fun dismissNoInternetDialog() { _uiState.value = _uiState.value.copy(showNoInternetDialog = false) }

    fun dismissBespokeWarning() { _uiState.value = _uiState.value.copy(showBespokeWarningDialog = false) }
    fun dismissBespokeLimitDialog() { _uiState.value = _uiState.value.copy(showBespokeLimitDialog = false) }

    fun onWebsiteClick() { _uiState.value = _uiState.value.copy(showWebsiteDialog = true) }
    fun dismissWebsiteDialog() { _uiState.value = _uiState.value.copy(showWebsiteDialog = false) }

    fun onPaymentTypeToggle(isLifetime: Boolean) {
        _uiState.value = _uiState.value.copy(isLifetimeSelected = isLifetime)
    }

    fun onUpgradeMonthly(activity: Activity) {
        // Product ids for the monthly subscription and the one-time lifetime purchase.
        billingManager.launchBillingFlow(activity, "ixlelio_monthly_sub", isSubscription = true)
    }

    fun onUpgradeLifetime(activity: Activity) {
        billingManager.launchBillingFlow(activity, "life_time", isSubscription = false)
    }

    companion object {
        /**
         * Raising this value makes needsAupAcceptance true again for users who accepted a lower
         * version.
         */
        const val AUP_CURRENT_VERSION = 1
        private const val PREF_AUP_ACCEPTED_VERSION = "aup_accepted_version"
        private const val PREF_THEME_MODE = "theme_mode"
        private const val PREF_ESSENTIALS_ORDER = "essentials_drawer_order"
        private const val PREF_ESSENTIALS_COACH_DONE = "essentials_coach_done"
    }

    /**
     * In EN_TO_TH the challenge uses the stored romanization, or generates one from the Thai text;
     * otherwise it uses the English text. The text is split on spaces with blank pieces dropped,
     * and fewer than 2 words clears challengePhrase and starts nothing.
     */
    fun startReconstructionChallenge(phrase: PhraseEntity) {
        val fullText = if (_uiState.value.appMode == AppMode.EN_TO_TH) {
            if (phrase.romanization.isNotEmpty()) phrase.romanization else RomanizationUtil.romanize(phrase.thaiText)
        } else { phrase.englishText }
        val words = fullText.split(" ").filter { it.isNotBlank() }
        if (words.size < 2) {
            _uiState.value = _uiState.value.copy(challengePhrase = null)
            return
        }
        // 40% of the words are hidden, rounded down and at least 1: 5 words hide 2, and 2 words
        // give 0.8, so 1 is hidden.
        val count = (words.size * 0.4).toInt().coerceAtLeast(1)
        val indices = words.indices.shuffled().take(count).toSet()
        // The word bank is shuffled separately from the hidden positions, so its order does not
        // show where each word goes.
        val extractedWords = indices.map { words[it] }.shuffled()
        _uiState.value = _uiState.value.copy(
            lastSelectedId = phrase.id,
            challengePhrase = phrase,
            reconstructionWords = words,
            hiddenIndices = indices,
            userSelections = emptyMap(),
            availableWords = extractedWords,
            isCorrect = false
        )
    }

    /**
     * The choice at each index replaces any earlier one. The answer is correct when every hidden
     * index holds exactly its original word; choices at indices that are not hidden are stored but
     * not checked.
     */
    fun onWordSelected(index: Int, word: String) {
        val current = _uiState.value.userSelections.toMutableMap()
        current[index] = word
        val state = _uiState.value.copy(userSelections = current)
        
        val allCorrect = state.hiddenIndices.all { i ->
            state.userSelections[i] == state.reconstructionWords[i]
        }
        _uiState.value = state.copy(isCorrect = allCorrect)
    }

    /**
     * Clears every challenge field but leaves lastSelectedId as startReconstructionChallenge set
     * it.
     */
    fun resetReconstruction() {
        _uiState.value = _uiState.value.copy(
            challengePhrase = null,
            reconstructionWords = emptyList(),
            hiddenIndices = emptySet(),
            userSelections = emptyMap(),
            availableWords = emptyList(),
            isCorrect = false
        )
    }
}
