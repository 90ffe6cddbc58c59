/*
 * Builds TtsServiceImpl from a Context and a deferred InstallationDiagnostics. It mirrors the
 * diagnostics factory, which receives a TtsService lazily, so neither constructor has to obtain
 * the other object up front.
 */
package com.ixlelio.app.service;

import android.content.Context;

import com.ixlelio.app.diagnostics.InstallationDiagnostics;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TtsServiceImpl_Factory implements Factory<TtsServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<InstallationDiagnostics> diagnosticsProvider;

  private TtsServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<InstallationDiagnostics> diagnosticsProvider) {
    this.contextProvider = contextProvider;
    this.diagnosticsProvider = diagnosticsProvider;
  }

  @Override
  public TtsServiceImpl get() {
    // The Context is resolved eagerly, while the diagnostics provider is only wrapped.
    // DoubleCheck.lazy calls that provider on the first Lazy.get() and returns the same instance
    // on later calls to this Lazy.
    return newInstance(contextProvider.get(), DoubleCheck.lazy(diagnosticsProvider));
  }

  public static TtsServiceImpl_Factory create(Provider<Context> contextProvider,
      Provider<InstallationDiagnostics> diagnosticsProvider) {
    return new TtsServiceImpl_Factory(contextProvider, diagnosticsProvider);
  }

  public static TtsServiceImpl newInstance(Context context,
      Lazy<InstallationDiagnostics> diagnostics) {
    return new TtsServiceImpl(context, diagnostics);
  }
}
