/*
 * Fixed opaque ARGB color constants. Theme.kt builds its two Material color schemes and its
 * mode-dependent helper colors from them, pairing light values with dark ones such as PageBg and
 * PageBgDark.
 */
package com.ixlelio.app.ui.theme

import androidx.compose.ui.graphics.Color

val ThaiRed = Color(0xFFA81E2E)
val ThaiBlue = Color(0xFF1B1B3A)
val LightThaiBlue = Color(0xFFC5DEF5)
val PageBg = Color(0xFFF3EFE6)
val PageBgDark = Color(0xFF16161E)
val PastelPink = Color(0xFFFFD1DC)
val PastelPinkDark = Color(0xFF3A2A32)
val FieldSurfaceDark = Color(0xFF2A2A34)
val LabelOnDark = Color(0xFFD8D8E4)
val CalloutGold = Color(0xFFFFC107)
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)
