package com.ixlelio.app.ui.main;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainViewModel keepFieldType;

  /**
   * Kept identical to the BindsModule key name for MainViewModel.
   */
  public static String lazyClassKeyName = "com.ixlelio.app.ui.main.MainViewModel";
}
