/*
 * Supplies InstallationDetailsViewModel with an InstallationDiagnostics fetched eagerly from its
 * provider. Unlike the TTS service, this view model gets the diagnostics object itself rather than
 * a Lazy, so the diagnostics object is obtained as the view model is built.
 */
package com.ixlelio.app.ui.diagnostics;

import com.ixlelio.app.diagnostics.InstallationDiagnostics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InstallationDetailsViewModel_Factory implements Factory<InstallationDetailsViewModel> {
  private final Provider<InstallationDiagnostics> diagnosticsProvider;

  private InstallationDetailsViewModel_Factory(
      Provider<InstallationDiagnostics> diagnosticsProvider) {
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public InstallationDetailsViewModel get() {
    return newInstance(diagnosticsProvider.get());
  }

  public static InstallationDetailsViewModel_Factory create(
      Provider<InstallationDiagnostics> diagnosticsProvider) {
    return new InstallationDetailsViewModel_Factory(diagnosticsProvider);
  }

  /**
   * Skips the provider entirely, for callers that already hold a diagnostics object.
   */
  public static InstallationDetailsViewModel newInstance(InstallationDiagnostics diagnostics) {
    return new InstallationDetailsViewModel(diagnostics);
  }
}
