/*
 * Shows the earbud coach drawable at a fixed 112 by 154 dp, with a spoken-phrase content
 * description for screen readers.
 */
package com.ixlelio.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixlelio.app.R

@Composable
fun EarbudCoachGraphic(modifier: Modifier = Modifier) {
    // The fixed width and height come after the caller's modifier, so a size the caller sets
    // earlier in the chain limits them.
    Image(
        painter = painterResource(R.drawable.ic_earbud_coach),
        contentDescription = "Listen and speak: คุณโอเคไหม",
        modifier = modifier
            .width(112.dp)
            .height(154.dp),
    )
}
