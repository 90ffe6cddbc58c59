/*
 * Builds InstallationDiagnostics objects: get() pulls a Context from its provider and hands over
 * the TtsService only as a memoizing Lazy, so no TtsService is requested until the diagnostics
 * object first asks for one.
 */
package com.ixlelio.app.diagnostics;

import android.content.Context;

import com.ixlelio.app.service.TtsService;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InstallationDiagnostics_Factory implements Factory<InstallationDiagnostics> {
  private final Provider<Context> contextProvider;

  private final Provider<TtsService> ttsServiceProvider;

  private InstallationDiagnostics_Factory(Provider<Context> contextProvider,
      Provider<TtsService> ttsServiceProvider) {
    this.contextProvider = contextProvider;
    this.ttsServiceProvider = ttsServiceProvider;
  }

  @Override
  public InstallationDiagnostics get() {
    // A new DoubleCheck Lazy is made on every get(), so each diagnostics instance resolves the
    // TtsService provider at most once, on its own first Lazy.get().
    return newInstance(contextProvider.get(), DoubleCheck.lazy(ttsServiceProvider));
  }

  public static InstallationDiagnostics_Factory create(Provider<Context> contextProvider,
      Provider<TtsService> ttsServiceProvider) {
    return new InstallationDiagnostics_Factory(contextProvider, ttsServiceProvider);
  }

  public static InstallationDiagnostics newInstance(Context context,
      Lazy<TtsService> ttsService) {
    return new InstallationDiagnostics(context, ttsService);
  }
}
