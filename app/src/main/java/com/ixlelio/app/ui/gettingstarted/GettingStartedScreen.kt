/*
 * Walks the user through a fixed sequence of onboarding pages, one at a time. gettingStartedSteps
 * holds the pages, each as English and Thai string resource ids for every text slot.
 * GettingStartedScreen keeps only the index of the page on view and reads each text from the
 * English or Thai id according to isThaiMode. The bottom bar moves that index back and forward.
 * The forward button on the last page, like the close icon, hands control back through onExit.
 */
package com.ixlelio.app.ui.gettingstarted

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.BottomAppBar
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixlelio.app.R
import com.ixlelio.app.ui.theme.ThaiBlue
import com.ixlelio.app.ui.theme.ThaiRed
import com.ixlelio.app.ui.theme.CalloutGold
import com.ixlelio.app.ui.theme.IxleLioTheme
import com.ixlelio.app.ui.theme.appLabelColor
import com.ixlelio.app.ui.theme.appPageBackground

/**
 * List order is display order, and the counter shows position over size, so with four entries it
 * reads 1 / 4 through 4 / 4. Only the second entry sets showBothWaysCard to true. The screen
 * indexes this list directly, so it must not be empty.
 */
internal val gettingStartedSteps = listOf(
    GettingStartedStep(
        eyebrowRes = R.string.gs_s1_eyebrow,
        eyebrowResTh = R.string.gs_s1_eyebrow_th,
        titleRes = R.string.gs_s1_title,
        titleResTh = R.string.gs_s1_title_th,
        bodyRes = R.string.gs_s1_body,
        bodyResTh = R.string.gs_s1_body_th,
        supportRes = R.string.gs_s1_support,
        supportResTh = R.string.gs_s1_support_th
    ),
    GettingStartedStep(
        eyebrowRes = R.string.gs_s2_eyebrow,
        eyebrowResTh = R.string.gs_s2_eyebrow_th,
        titleRes = R.string.gs_s2_title,
        titleResTh = R.string.gs_s2_title_th,
        bodyRes = R.string.gs_s2_body,
        bodyResTh = R.string.gs_s2_body_th,
        supportRes = R.string.gs_s2_support,
        supportResTh = R.string.gs_s2_support_th,
        showBothWaysCard = true
    ),
    GettingStartedStep(
        eyebrowRes = R.string.gs_s3_eyebrow,
        eyebrowResTh = R.string.gs_s3_eyebrow_th,
        titleRes = R.string.gs_s3_title,
        titleResTh = R.string.gs_s3_title_th,
        bodyRes = R.string.gs_s3_body,
        bodyResTh = R.string.gs_s3_body_th,
        supportRes = R.string.gs_s3_support,
        supportResTh = R.string.gs_s3_support_th
    ),
    GettingStartedStep(
        eyebrowRes = R.string.gs_s4_eyebrow,
        eyebrowResTh = R.string.gs_s4_eyebrow_th,
        titleRes = R.string.gs_s4_title,
        titleResTh = R.string.gs_s4_title_th,
        bodyRes = R.string.gs_s4_body,
        bodyResTh = R.string.gs_s4_body_th,
        supportRes = R.string.gs_s4_support,
        supportResTh = R.string.gs_s4_support_th
    )
)

/**
 * onExit is called both from the close icon and from the forward button on the last page, so the
 * caller must treat either as finishing the walkthrough. isThaiMode is read on every composition
 * and picks the language of every resource-backed text.
 */
@Composable
fun GettingStartedScreen(
    isThaiMode: Boolean = false,
    onExit: () -> Unit
) {
    // The index survives recomposition through remember but is not saved across activity
    // recreation, so a rotation restarts at the first page. It stays within 0..lastIndex because
    // Back appears only above 0 and Next increments only below lastIndex.
    var currentIndex by remember { mutableIntStateOf(0) }
    // This is a direct lookup, so an index outside the list would throw, which the bar buttons
    // prevent.
    val currentStep = gettingStartedSteps[currentIndex]

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (isThaiMode) R.string.tips_story_title_th else R.string.tips_story_title)) },
                navigationIcon = {
                    IconButton(onClick = onExit) {
                        // The content description is a fixed English literal, so unlike the
                        // visible texts it does not follow isThaiMode.
                        Icon(Icons.Default.Close, contentDescription = "Exit")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ThaiBlue,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White
                )
            )
        },
        bottomBar = {
            BottomAppBar(containerColor = Color.White) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // On the first page Back is replaced by a 1 dp spacer. That keeps two children
                    // in the row, so SpaceBetween still pushes the main button to the right end
                    // instead of leaving it at the start.
                    if (currentIndex > 0) {
                        TextButton(onClick = { currentIndex-- }) {
                            Text(if (isThaiMode) "ย้อนกลับ" else "Back", color = ThaiBlue)
                        }
                    } else {
                        Spacer(Modifier.height(1.dp))
                    }

                    // With four pages, a tap at index 2 moves to 3. At index 3, which equals
                    // lastIndex, the same tap calls onExit instead of incrementing, so the index
                    // never reaches the list size.
                    Button(
                        onClick = {
                            if (currentIndex < gettingStartedSteps.lastIndex) {
                                currentIndex++
                            } else {
                                onExit()
                            }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = ThaiRed)
                    ) {
                        // The label uses the same comparison as the click handler, so it switches
                        // to the finish text exactly on the page where a tap exits.
                        Text(if (currentIndex < gettingStartedSteps.lastIndex) {
                            if (isThaiMode) "ถัดไป" else "Next"
                        } else {
                            if (isThaiMode) "เสร็จสิ้น" else "Done"
                        })
                    }
                }
            }
        },
        containerColor = appPageBackground()
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The counter is shown one-based: index 0 displays as 1 / 4 with the current four
            // steps.
            Text(
                "${currentIndex + 1} / ${gettingStartedSteps.size}",
                color = CalloutGold,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            
            Spacer(Modifier.height(12.dp))

            Text(
                text = stringResource(if (isThaiMode) currentStep.eyebrowResTh else currentStep.eyebrowRes),
                color = appLabelColor(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            
            Spacer(Modifier.height(8.dp))

            Text(
                text = stringResource(if (isThaiMode) currentStep.titleResTh else currentStep.titleRes),
                color = appLabelColor(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 30.sp
            )

            Spacer(Modifier.height(16.dp))

            Text(
                text = stringResource(if (isThaiMode) currentStep.bodyResTh else currentStep.bodyRes),
                color = appLabelColor(),
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )

            // The example card uses fixed literals rather than resources. It shows the English
            // phrase, a Thai form and a romanised line together, whatever isThaiMode is.
            if (currentStep.showBothWaysCard) {
                Spacer(Modifier.height(20.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text("Are you OK?", color = ThaiBlue, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    Text("คุณโอเคไหม", color = ThaiBlue, fontSize = 18.sp)
                    Spacer(Modifier.height(4.dp))
                    Text("khun ok mai", color = ThaiBlue, fontSize = 15.sp)
                }
            }

            // This spacer sits outside the if, so the gap before the support text appears on every
            // page, not only after the card.
            Spacer(Modifier.height(16.dp))

            Text(
                text = stringResource(if (isThaiMode) currentStep.supportResTh else currentStep.supportRes),
                color = appLabelColor(),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * The preview renders only the English path, since isThaiMode keeps its default of false. Its
 * empty onExit means the close icon and the last-page button do nothing here.
 */
@Preview(showBackground = true)
@Composable
fun GettingStartedScreenEnPreview() {
    IxleLioTheme {
        GettingStartedScreen(onExit = {})
    }
}
