/*
 * Shows a paged walkthrough of feature tips, with an optional screenshot that can carry a
 * highlighted region and a labelled callout. FeatureTipScreen keeps the current page index and
 * renders one FeatureTipPage at a time. Each page's string resources are chosen by isThaiMode. If
 * a page has an image, TipScreenshot draws it and stacks TipCalloutOverlay on top. The overlay
 * measures itself, scales the fractional TipHighlight bounds into pixels, and draws a framed
 * rectangle. It then places a CalloutBadge whose arrowhead side is set by CalloutArrow, and
 * calloutOffset works out and clamps the badge's position.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground
import com.ixlelio.app.ui.theme.CalloutGold
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import kotlin.math.roundToInt

/**
 * Steps through pages with Back and Next/Done buttons and calls onBack when the user goes back
 * from the top bar or finishes the last page. pages must not be empty, because the first page is
 * read at index 0 on the first composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FeatureTipScreen(
    isThaiMode: Boolean,
    @StringRes titleRes: Int,
    @StringRes titleResTh: Int,
    pages: List<FeatureTipPage>,
    onBack: () -> Unit,
) {
    // The index lives only in this composition's remembered state, so the walkthrough starts again
    // at page 0 whenever the screen re-enters composition.
    val index = remember { mutableIntStateOf(0) }
    // Reading intValue here means this lambda recomposes on every page change, which swaps in the
    // new page's title, image and body.
    val page = pages[index.intValue]

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (isThaiMode) titleResTh else titleRes)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ThaiBlue,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )
        },
        bottomBar = {
            BottomAppBar(containerColor = Color.White) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Back is shown only past the first page, so the decrement can never push the
                    // index below 0.
                    if (index.intValue > 0) {
                        TextButton(onClick = { index.intValue-- }) {
                            Text(
                                if (isThaiMode) "ย้อนกลับ" else "Back",
                                color = ThaiBlue
                            )
                        }
                    }
                    // The weighted spacer pushes the primary button to the right edge, whether or
                    // not Back is present.
                    Spacer(Modifier.weight(1f))
                    // The same button advances the page or finishes the walkthrough. With 3 pages,
                    // lastIndex is 2, so indices 0 and 1 advance and index 2 calls onBack.
                    Button(
                        onClick = {
                            if (index.intValue < pages.lastIndex) index.intValue++
                            else onBack()
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = ThaiRed)
                    ) {
                        // The label uses the same test as onClick, so it reads Done exactly on the
                        // page where a click would call onBack.
                        Text(
                            if (index.intValue < pages.lastIndex) {
                                if (isThaiMode) "ถัดไป" else "Next"
                            } else {
                                if (isThaiMode) "เสร็จสิ้น" else "Done"
                            }
                        )
                    }
                }
            }
        },
        containerColor = appPageBackground()
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // One-based progress counter, for example index 0 of 3 pages reads "1 / 3".
            Text(
                text = "${index.intValue + 1} / ${pages.size}",
                color = CalloutGold,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(if (isThaiMode) page.eyebrowTh else page.eyebrow),
                color = appLabelColor(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = stringResource(if (isThaiMode) page.titleTh else page.title),
                color = appLabelColor(),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(12.dp))
            // The screenshot block, including its trailing spacer, appears only for pages that
            // have an image.
            page.imageRes?.let { imageRes ->
                val label = page.callout?.let { calloutRes ->
                    page.calloutTh?.let { calloutThRes ->
                        stringResource(if (isThaiMode) calloutThRes else calloutRes)
                    }
                }

                // label is non-null only when the page has both callout and calloutTh, so a page
                // with just one of them shows the image with no overlay.
                TipScreenshot(imageRes = imageRes, label = label, highlight = page.highlight)
                Spacer(Modifier.height(16.dp))
            }
            Text(
                text = stringResource(if (isThaiMode) page.bodyTh else page.body),
                color = appLabelColor(),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Shows the screenshot at full width, with its height following the image's aspect ratio. The
 * callout overlay is added only when both a highlight and a label exist.
 */
@Composable
private fun TipScreenshot(
    @DrawableRes imageRes: Int,
    label: String?,
    highlight: TipHighlight?
) {
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
    ) {
        // FillWidth sets the Box's height from the image, and the overlay's fractional coordinates
        // are then measured against that height.
        Image(
            painter = painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
        if (highlight != null && label != null) {
            // matchParentSize gives the overlay the image box's size without letting the overlay
            // change that size.
            TipCalloutOverlay(
                label = label,
                highlight = highlight,
                modifier = Modifier.matchParentSize()
            )
        }
    }
}

/**
 * Draws the highlight frame and places the badge inside a box the size of the screenshot. Both
 * size states start at zero and are filled in by onSizeChanged after layout.
 */
@Composable
private fun TipCalloutOverlay(
    label: String,
    highlight: TipHighlight,
    modifier: Modifier = Modifier
) {
    var overlaySize by remember { mutableStateOf(IntSize.Zero) }
    var badgeSize by remember { mutableStateOf(IntSize.Zero) }

    // When onSizeChanged writes overlaySize, the new value triggers recomposition, and that second
    // pass draws the content with real pixel bounds.
    Box(modifier.onSizeChanged { overlaySize = it }) {
        val w = overlaySize.width.toFloat()
        val h = overlaySize.height.toFloat()
        // On the first pass overlaySize is still zero, so nothing is drawn until the size is
        // known.
        if (w <= 0f || h <= 0f) return@Box

        // Highlight bounds are fractions of the overlay size.
        val rect = Rect(
            left = highlight.left * w,
            top = highlight.top * h,
            right = highlight.right * w,
            bottom = highlight.bottom * h
        )

        // The three drawing passes share one rectangle and are drawn in order. A translucent gold
        // fill goes first, then a 6dp white stroke, then a 3dp gold stroke centred on the same
        // edge, so the gold line ends up with a white halo about 1.5dp wide on each side.
        Canvas(Modifier.fillMaxSize()) {
            val tl = Offset(rect.left, rect.top)
            // Width and height are kept at least 1px, so a highlight whose right or bottom does
            // not exceed its left or top still draws as a sliver.
            val sz = Size(
                width = (rect.right - rect.left).coerceAtLeast(1f),
                height = (rect.bottom - rect.top).coerceAtLeast(1f)
            )
            val corner = CornerRadius(10.dp.toPx())

            drawRoundRect(
                color = CalloutGold.copy(alpha = 0.18f),
                topLeft = tl,
                size = sz,
                cornerRadius = corner
            )
            drawRoundRect(
                color = Color.White,
                topLeft = tl,
                size = sz,
                cornerRadius = corner,
                style = Stroke(width = 6.dp.toPx())
            )
            drawRoundRect(
                color = CalloutGold,
                topLeft = tl,
                size = sz,
                cornerRadius = corner,
                style = Stroke(width = 3.dp.toPx())
            )
        }

        val arrow = highlight.arrow
        // The badge's size is read inside the offset lambda, during placement. When the badge is
        // measured, the new size updates its position, and the default size is used only on the
        // frame before that.
        CalloutBadge(
            text = label,
            arrow = arrow,
            modifier = Modifier
                .onSizeChanged { badgeSize = it }
                .offset {
                    calloutOffset(
                        arrow = arrow,
                        rect = rect,
                        overlay = overlaySize,
                        badge = badgeSize
                    )
                }
        )
    }
}

/**
 * Places the badge next to the highlighted rect on the side its arrow points from,
 * kept inside the overlay bounds. Uses a default badge size until it has been measured.
 */
private fun calloutOffset(
    arrow: CalloutArrow,
    rect: Rect,
    overlay: IntSize,
    badge: IntSize
): IntOffset {
    // Before measurement, the badge is assumed to be 160x44 px. All the numbers here are pixels,
    // because IntOffset is in pixels.
    val bw = badge.width.takeIf { it != 0 } ?: 160
    val bh = badge.height.takeIf { it != 0 } ?: 44
    val margin = 8

    // The badge goes on the side opposite its arrowhead, so the arrow points at the rectangle. For
    // example, with a Right arrow, rect.left 300 and bw 160, rawX = 300 - 10 - 160 = 130, which
    // leaves a 10px gap to the left of the highlight.
    val rawX = when (arrow) {
        CalloutArrow.Right -> (rect.left - 10f - bw).roundToInt()
        CalloutArrow.Left -> (rect.right + 10f).roundToInt()
        CalloutArrow.Up, CalloutArrow.Down ->
            (rect.center.x - bw / 2f).roundToInt()
    }
    // Up places the badge below the rectangle, Down places it above, and Left and Right centre it
    // vertically. For example, with center.y 200 and bh 44, rawY is 178.
    val rawY = when (arrow) {
        CalloutArrow.Up -> (rect.bottom + 10f).roundToInt()
        CalloutArrow.Down -> (rect.top - 10f - bh).roundToInt()
        CalloutArrow.Left, CalloutArrow.Right ->
            (rect.center.y - bh / 2f).roundToInt()
    }
    // maxX and maxY are floored at margin because coerceIn throws when its minimum is greater than
    // its maximum. For example, with an overlay 150 px wide and a 160 px badge, 150 - 160 - 8 =
    // -18 becomes 8, and x is pinned to 8.
    val maxX = (overlay.width - bw - margin).coerceAtLeast(margin)
    val maxY = (overlay.height - bh - margin).coerceAtLeast(margin)
    return IntOffset(
        x = rawX.coerceIn(margin, maxX),
        y = rawY.coerceIn(margin, maxY)
    )
}

/**
 * Lays out the label with its arrowhead on the side named by arrow. Up and Down heads stack in the
 * Column, and Left and Right heads sit beside the label in the Row.
 */
@Composable
private fun CalloutBadge(
    text: String,
    arrow: CalloutArrow,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (arrow == CalloutArrow.Up) ArrowHead(CalloutArrow.Up)
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (arrow == CalloutArrow.Left) ArrowHead(CalloutArrow.Left)
            // The label is capped at 200dp wide, so longer text wraps onto more lines and makes
            // the badge taller. calloutOffset then receives that taller size through
            // onSizeChanged.
            Box(
                Modifier
                    .widthIn(max = 200.dp)
                    .shadow(4.dp, shape)
                    .background(CalloutGold, shape)
                    .padding(horizontal = 10.dp, vertical = 6.dp)
            ) {
                Text(
                    text = text,
                    color = ThaiBlue,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            if (arrow == CalloutArrow.Right) ArrowHead(CalloutArrow.Right)
        }
        if (arrow == CalloutArrow.Down) ArrowHead(CalloutArrow.Down)
    }
}

/**
 * Draws a filled gold triangle whose tip points in the arrow's direction.
 */
@Composable
private fun ArrowHead(arrow: CalloutArrow) {
    val w: Dp
    val h: Dp
    // Sideways heads are 12dp deep and 18dp across, and vertical heads swap those values, so the
    // base is always 18dp wide and the depth is always 12dp.
    when (arrow) {
        CalloutArrow.Right, CalloutArrow.Left -> {
            w = 12.dp
            h = 18.dp
        }

        CalloutArrow.Up, CalloutArrow.Down -> {
            w = 18.dp
            h = 12.dp
        }
    }
    Canvas(Modifier.size(w, h)) {
        val path = Path().apply {
            // Each branch starts at one corner, goes to the tip at the midpoint of the far edge,
            // and then goes to the other corner. For Up, the tip is at the top centre and the base
            // runs along the bottom edge.
            when (arrow) {
                CalloutArrow.Right -> {
                    moveTo(0f, 0f)
                    lineTo(size.width, size.height / 2f)
                    lineTo(0f, size.height)
                }
                CalloutArrow.Left -> {
                    moveTo(size.width, 0f)
                    lineTo(0f, size.height / 2f)
                    lineTo(size.width, size.height)
                }
                CalloutArrow.Up -> {
                    moveTo(size.width / 2f, 0f)
                    lineTo(size.width, size.height)
                    lineTo(0f, size.height)
                }
                CalloutArrow.Down -> {
                    moveTo(0f, 0f)
                    lineTo(size.width, 0f)
                    lineTo(size.width / 2f, size.height)
                }
            }
            // Closing the path draws the third side, giving a solid triangle instead of an open V.
            close()
        }
        drawPath(path, CalloutGold)
    }
}
