package com.ixlelio.app.ui.main

import com.ixlelio.app.data.PhraseEntity
import com.ixlelio.app.data.SpacedRepetitionFilter
import com.ixlelio.app.ui.theme.ThemeMode

/**
 * Immutable snapshot of the main screen. Every field has a default, so MainUiState() is a complete
 * starting state and changes are made with copy(). The lastCleared fields take the same defaults
 * as the matching current fields, including the "Manual" category. selectedFilters and activeChip
 * both start at "All", while activeSrFilters starts empty. The prices are display strings rather
 * than numbers, and remainingLookups starts at 25. As a data class, its equality compares every
 * field, including the dialog flags, saveSignal and userHintTick.
 */
data class MainUiState(
    val appMode: AppMode = AppMode.EN_TO_TH,
    val currentThai: String = "",
    val currentRomanization: String = "",
    val currentEnglish: String = "",
    val currentMeaning: String = "",
    val currentCategory: String = "Manual",
    val currentIsFavorite: Boolean = false,
    val speechRate: Float = 1.0f,
    val isEditing: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null,
    val thaiFontSize: Float = 18f,
    val romanizationFontSize: Float = 18f,
    val searchResults: List<PhraseEntity> = emptyList(),
    val isLookupPerformed: Boolean = false,
    val selectedFilters: Set<String> = setOf("All"),
    val activeChip: String = "All",
    val searchQuery: String = "",
    val swsSearchQuery: String = "",
    val editingId: Int? = null,
    val lastSelectedId: Int? = null,
    val activeSrFilters: Set<SpacedRepetitionFilter> = emptySet(),
    val saveSignal: Long = 0L,
    val hasUnsavedChanges: Boolean = false,
    val showTtsAlert: Boolean = false,
    val showKeyboardAlert: Boolean = false,
    
    // Monetization
    val isPro: Boolean = false,
    val remainingLookups: Int = 25,
    val monthlyPrice: String = "£4.99",
    val lifetimePrice: String = "£29.99",
    val showUpgradeDialog: Boolean = false,
    val showNoInternetDialog: Boolean = false,
    val showSearchLimitDialog: Boolean = false,
    val showBespokeWarningDialog: Boolean = false,
    val showBespokeLimitDialog: Boolean = false,
    val showSrDeleteConfirmDialog: Boolean = false,
    val showDeleteConfirmDialog: Boolean = false,
    val phraseToDelete: PhraseEntity? = null,
    val bespokeCount: Int = 0,

    // Challenges
    val challengePhrase: PhraseEntity? = null,
    val reconstructionWords: List<String> = emptyList(),
    val hiddenIndices: Set<Int> = emptySet(),
    val userSelections: Map<Int, String> = emptyMap(),
    val availableWords: List<String> = emptyList(),
    val isCorrect: Boolean = false,
    
    // State Persistence for Status Tracking
    val isFirstRun: Boolean = false,
    val aupAcceptedVersion: Int = 0,
    val lastClearedThai: String = "",
    val lastClearedRomanization: String = "",
    val lastClearedEnglish: String = "",
    val lastClearedMeaning: String = "",
    val lastClearedCategory: String = "Manual",
    val lastClearedEditingId: Int? = null,
    val isUnlockedByOpen: Boolean = false,

    /** Onboarding tutorial progress step. */
    val onboardingStep: Int = 0,

    /** Whether the Essentials drawer is enabled. */
    val essentialsDrawerEnabled: Boolean = true,

    /** User-defined ordering of Essentials phrases, by phrase id. */
    val essentialsOrderIds: List<Int> = emptyList(),

    /** When true, show the Essentials selection dialog. */
    val showEssentialsCoach: Boolean = false,

    /** When true, the website dialog is shown. */
    val showWebsiteDialog: Boolean = false,

    /** App theme mode. */
    val themeMode: ThemeMode = ThemeMode.LIGHT,

    /** One-shot contextual hint; null when none is pending. */
    val userHint: UserHint? = null,

    /** Tick of the last hint shown. */
    val userHintTick: Long = 0L,

    /** Whether the lookups info dialog is visible. */
    val showLookupsInfoDialog: Boolean = false,

    /** Whether the lifetime Pro tier is selected in the Upgrade dialog. */
    val isLifetimeSelected: Boolean = false
)
