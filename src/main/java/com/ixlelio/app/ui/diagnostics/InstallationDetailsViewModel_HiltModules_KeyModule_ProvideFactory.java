package com.ixlelio.app.ui.diagnostics;

import dagger.internal.Factory;

public final class InstallationDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Stateless, so all callers share one instance, created by the holder class on first use.
   */
  public static InstallationDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InstallationDetailsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final InstallationDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InstallationDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
