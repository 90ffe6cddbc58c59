/*
 * Holds fixed composable lambdas that draw dialog button labels, titles and messages, toolbar and
 * list icons, and a two-line brand header. Because each one is a val in an object, it is created
 * once and the same instance is handed to every caller instead of a fresh lambda per composition.
 * Text taken from resources is looked up through stringResource each time the lambda composes, so
 * it follows the current configuration. Lambdas with a RowScope receiver fit slots that take
 * row-scoped content, such as Material 3 button content.
 */
package com.ixlelio.app.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.ThaiRed

/** Root singleton Compose lambdas for MainScreen. */
object ComposableSingletonsMainScreenKt {
    /**
     * The RowScope receiver lets this be passed straight into a button's content slot, whose
     * lambda runs inside a row.
     */
    internal val confirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.confirm)) }
    internal val cancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    internal val drawerModeTitle: @Composable () -> Unit = { Text(stringResource(R.string.drawer_mode_title)) }
    internal val confirmModeChangeMessage: @Composable () -> Unit = { Text(stringResource(R.string.msg_confirm_mode_change)) }
    /**
     * Unlike its neighbours, this title is a literal rather than a string resource, so it stays
     * the same whatever the app's locale.
     */
    internal val installationDetailsTitle: @Composable () -> Unit = { Text("Installation Details") }
    /**
     * The column stacks the bold 18sp name above an 11sp tagline drawn at 80% alpha.
     */
    internal val brandHeader: @Composable () -> Unit = {
        Column {
            Text("Thai Recall", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = Color.White)
            // Setting lineHeight equal to the 11sp font size keeps the tagline's line box no
            // taller than its text.
            Text("Recall Listen Speak", fontSize = 11.sp, color = Color.White.copy(alpha = 0.8f), lineHeight = 11.sp)
        }
    }
    /**
     * These content descriptions are literals and are what accessibility services read out for the
     * icons.
     */
    internal val menuIcon: @Composable () -> Unit = { Icon(Icons.Default.Menu, "Menu", tint = Color.White) }
    internal val navigateIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowForward, "Navigate to Saved", tint = Color.White) }
    /**
     * The arguments are positional: the third is the modifier that fixes the icon at 18dp, and the
     * fourth is the ThaiRed tint.
     */
    internal val clearIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, "Clear", Modifier.size(18.dp), ThaiRed) }
    /**
     * With no tint given, Icon draws in the ambient content colour rather than white.
     */
    internal val closeIcon: @Composable () -> Unit = { Icon(Icons.Default.Close, "Close") }
    internal val moveUpIcon: @Composable () -> Unit = { Icon(Icons.Default.KeyboardArrowUp, stringResource(R.string.essentials_move_up)) }
    internal val moveDownIcon: @Composable () -> Unit = { Icon(Icons.Default.KeyboardArrowDown, stringResource(R.string.essentials_move_down)) }
    /**
     * These sheet lambdas show the same resources as the dialog ones above, but they are separate
     * instances.
     */
    internal val sheetConfirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.confirm)) }
    internal val sheetCancelButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }
    internal val sheetDrawerModeTitle: @Composable () -> Unit = { Text(stringResource(R.string.drawer_mode_title)) }
    internal val sheetConfirmModeMessage: @Composable () -> Unit = { Text(stringResource(R.string.msg_confirm_mode_change)) }
    internal val ttsAlertConfirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.tts_alert_confirm)) }
    /**
     * Both "not now" buttons read the shared alert_not_now resource, so changing that string
     * changes both alerts.
     */
    internal val ttsAlertNotNowButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.alert_not_now)) }
    internal val ttsAlertMessage: @Composable () -> Unit = { Text(stringResource(R.string.tts_alert_msg)) }
    internal val ttsAlertTitle: @Composable () -> Unit = { Text(stringResource(R.string.tts_alert_title)) }
    internal val keyboardAlertConfirmButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.keyboard_alert_confirm)) }
    internal val keyboardAlertNotNowButton: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.alert_not_now)) }
    internal val keyboardAlertTitle: @Composable () -> Unit = { Text(stringResource(R.string.keyboard_alert_title)) }
    internal val keyboardAlertMessage: @Composable () -> Unit = { Text(stringResource(R.string.keyboard_alert_msg)) }

}
