package com.ixlelio.app.ui.theme

/**
 * IxleLioTheme treats LIGHT and a null mode alike; only DARK switches.
 */
enum class ThemeMode { LIGHT, DARK }
