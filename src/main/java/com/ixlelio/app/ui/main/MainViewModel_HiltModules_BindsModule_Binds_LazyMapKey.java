package com.ixlelio.app.ui.main;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  /**
   * Must equal MainViewModel's fully qualified name; the map key depends on it.
   */
  public static String lazyClassKeyName = "com.ixlelio.app.ui.main.MainViewModel";
}
