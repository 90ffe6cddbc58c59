/*
 * Defines the app's two modes, EN_TO_TH and TH_TO_EN, as an enum.
 */
package com.ixlelio.app.ui.main

enum class AppMode { EN_TO_TH, TH_TO_EN }
