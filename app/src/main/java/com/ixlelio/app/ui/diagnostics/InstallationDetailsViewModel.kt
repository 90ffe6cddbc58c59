/*
 * Gives the installation details screen its diagnostics report through a Hilt-injected view model.
 */
package com.ixlelio.app.ui.diagnostics

import androidx.lifecycle.ViewModel
import com.ixlelio.app.diagnostics.InstallationDiagnostics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class InstallationDetailsViewModel @Inject constructor(
    private val diagnostics: InstallationDiagnostics,
) : ViewModel() {
    /**
     * Delegates on each call, so nothing is cached here.
     */
    fun buildReport(): String = diagnostics.buildReport()
}
