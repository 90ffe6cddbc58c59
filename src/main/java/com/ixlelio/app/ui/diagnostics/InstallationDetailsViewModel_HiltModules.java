package com.ixlelio.app.ui.diagnostics;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Both modules must use the same key: BindsModule puts the view model into the ViewModel map, and
 * KeyModule marks that key present with true.
 */
public final class InstallationDetailsViewModel_HiltModules {
  private InstallationDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(InstallationDetailsViewModel.class)
    public abstract ViewModel binds(InstallationDetailsViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(InstallationDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
