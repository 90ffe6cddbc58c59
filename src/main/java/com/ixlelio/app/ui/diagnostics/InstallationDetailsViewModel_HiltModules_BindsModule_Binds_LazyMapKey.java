package com.ixlelio.app.ui.diagnostics;

public final class InstallationDetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InstallationDetailsViewModel keepFieldType;

  /**
   * Must match InstallationDetailsViewModel's fully qualified name, the map key.
   */
  public static String lazyClassKeyName = "com.ixlelio.app.ui.diagnostics.InstallationDetailsViewModel";
}
