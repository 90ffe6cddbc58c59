/*
 * Assembles MainViewModel from six dependencies: PhraseRepository, TranslationService, TtsService,
 * BillingManager, InstallationDiagnostics and a Context. create() stores the six providers. Each
 * get() then asks every provider once, in constructor order, and passes the results to
 * newInstance, which calls the constructor directly. Nothing is deferred or cached here.
 */
package com.ixlelio.app.ui.main;

import android.content.Context;

import com.ixlelio.app.diagnostics.InstallationDiagnostics;
import com.ixlelio.app.repository.PhraseRepository;
import com.ixlelio.app.service.BillingManager;
import com.ixlelio.app.service.TranslationService;
import com.ixlelio.app.service.TtsService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<PhraseRepository> phraseRepositoryProvider;

  private final Provider<TranslationService> translationServiceProvider;

  private final Provider<TtsService> ttsServiceProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<InstallationDiagnostics> installationDiagnosticsProvider;

  private final Provider<Context> contextProvider;

  /**
   * The constructor is private, so create() is the way to obtain a factory; it keeps the provider
   * references without calling any of them.
   */
  private MainViewModel_Factory(Provider<PhraseRepository> phraseRepositoryProvider,
      Provider<TranslationService> translationServiceProvider,
      Provider<TtsService> ttsServiceProvider, Provider<BillingManager> billingManagerProvider,
      Provider<InstallationDiagnostics> installationDiagnosticsProvider,
      Provider<Context> contextProvider) {
    this.phraseRepositoryProvider = phraseRepositoryProvider;
    this.translationServiceProvider = translationServiceProvider;
    this.ttsServiceProvider = ttsServiceProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.installationDiagnosticsProvider = installationDiagnosticsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainViewModel get() {
    // All six providers are called eagerly, so building the view model also obtains a TtsService
    // and an InstallationDiagnostics, even though the diagnostics factory takes TtsService lazily.
    // Any provider that throws aborts the whole get().
    return newInstance(phraseRepositoryProvider.get(), translationServiceProvider.get(), ttsServiceProvider.get(), billingManagerProvider.get(), installationDiagnosticsProvider.get(), contextProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<PhraseRepository> phraseRepositoryProvider,
      Provider<TranslationService> translationServiceProvider,
      Provider<TtsService> ttsServiceProvider, Provider<BillingManager> billingManagerProvider,
      Provider<InstallationDiagnostics> installationDiagnosticsProvider,
      Provider<Context> contextProvider) {
    return new MainViewModel_Factory(phraseRepositoryProvider, translationServiceProvider, ttsServiceProvider, billingManagerProvider, installationDiagnosticsProvider, contextProvider);
  }

  public static MainViewModel newInstance(PhraseRepository phraseRepository,
      TranslationService translationService, TtsService ttsService,
      BillingManager billingManager, InstallationDiagnostics installationDiagnostics,
      Context context) {
    // Being static and touching no provider, this builds the view model for a caller that already
    // holds all six objects.
    return new MainViewModel(phraseRepository, translationService, ttsService, billingManager, installationDiagnostics, context);
  }
}
