package com.ixlelio.app.ui.gettingstarted

/**
 * A highlighted region on a tip screenshot, as fractions of its width/height
 * ([left]..[right] x [top]..[bottom]), and which way the callout's arrow
 * points.
 */
internal data class TipHighlight(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
    val arrow: CalloutArrow,
)
