/*
 * Chooses light or dark Material colors from a ThemeMode and publishes that choice through
 * LocalAppDarkTheme. The helper functions read it to pick app-specific colors that the Material
 * scheme does not carry. IxleLioTheme must wrap the content first; otherwise the helpers read the
 * default and return light values.
 */
package com.ixlelio.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Static local, so a change recomposes all provided content. Outside IxleLioTheme it reads
 * false, giving light colors.
 */
val LocalAppDarkTheme = staticCompositionLocalOf { false }

/**
 * Primary stays ThaiRed in both schemes, while secondary and onSecondary change to LightThaiBlue
 * on ThaiBlue here.
 */
private val DarkColorScheme =
    darkColorScheme(
        primary = ThaiRed,
        onPrimary = Color.White,
        secondary = LightThaiBlue,
        onSecondary = ThaiBlue,
        tertiary = PastelPink,
        background = PageBgDark,
        onBackground = Color(0xFFE8E8F0),
        surface = Color(0xFF1E1E28),
        onSurface = Color(0xFFE8E8F0),
    )

private val LightColorScheme =
    lightColorScheme(
        primary = ThaiRed,
        onPrimary = Color.White,
        secondary = ThaiBlue,
        onSecondary = Color.White,
        tertiary = PastelPink,
        background = PageBg,
        onBackground = ThaiBlue,
        surface = Color.White,
        onSurface = ThaiBlue,
    )

@Composable
fun IxleLioTheme(
    themeMode: ThemeMode? = ThemeMode.LIGHT,
    content: @Composable () -> Unit,
) {
    // Only DARK selects dark colors, so LIGHT and null both give false; the system dark setting is
    // never consulted.
    val darkMode = themeMode == ThemeMode.DARK
    CompositionLocalProvider(LocalAppDarkTheme provides darkMode) {
        MaterialTheme(
            colorScheme = if (darkMode) DarkColorScheme else LightColorScheme,
            typography = Typography,
            content = content,
        )
    }
}

@Composable
fun appPageBackground(): Color = if (LocalAppDarkTheme.current) PageBgDark else PageBg

/**
 * MaterialTheme's tertiary is PastelPink in both schemes, so in dark mode this helper returns a
 * different color than colorScheme.tertiary.
 */
@Composable
fun appPracticeCardBackground(): Color = if (LocalAppDarkTheme.current) PastelPinkDark else PastelPink

@Composable
fun appFieldSurface(): Color = if (LocalAppDarkTheme.current) FieldSurfaceDark else Color.White

@Composable
fun appLabelColor(): Color = if (LocalAppDarkTheme.current) Color.White else ThaiBlue
