package com.ixlelio.app.ui.diagnostics;

public final class InstallationDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InstallationDetailsViewModel keepFieldType;

  /**
   * Same string as the BindsModule key; the two must stay equal.
   */
  public static String lazyClassKeyName = "com.ixlelio.app.ui.diagnostics.InstallationDetailsViewModel";
}
