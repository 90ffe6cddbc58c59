/*
 * Walks every guide screen reached from the drawer: the tips list, each tour in it, the
 * getting-started guide from both the tips list and its own drawer entry, and the three theory
 * pages in both app modes. Tours and guide pages are paged with text buttons. The last button is
 * Next, or Done on the final page, and the first is Back. Each stage waits for a known title
 * before pressing on, and onTipsList confirms that a tour has closed before the next row is
 * tapped.
 */
package com.ixlelio.app

import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.ixlelio.app.ui.main.AppMode
import org.junit.Assert.assertTrue
import org.junit.Test

/** Tips list, the five tip tours and the getting-started guide (job 13); theory pages (job 14). */
class GuidesTest : AppTest() {
    /**
     * Each tips row's title maps to its tour's page titles in order; the favourites tour has five
     * pages and the others three.
     */
    private val tours = mapOf(
        R.string.tips_essentials_title to listOf(R.string.tip_e1_title, R.string.tip_e2_title, R.string.tip_e3_title),
        R.string.tips_favorites_title to
            listOf(R.string.tip_f0_title, R.string.tip_f1_title, R.string.tip_f2_title, R.string.tip_f3_title, R.string.tip_f4_title),
        R.string.tips_manual_title to listOf(R.string.tip_m1_title, R.string.tip_m2_title, R.string.tip_m3_title),
        R.string.tips_categories_title to listOf(R.string.tip_c1_title, R.string.tip_c2_title, R.string.tip_c3_title),
        R.string.tips_filters_title to listOf(R.string.tip_l1_title, R.string.tip_l2_title, R.string.tip_l3_title),
    )
    /**
     * The getting-started guide's page titles, first to last.
     */
    private val guide = listOf(R.string.gs_s1_title, R.string.gs_s2_title, R.string.gs_s3_title, R.string.gs_s4_title)

    @Test
    fun tipsListOpensEachTourWhichPagesThroughToDoneAndTheGuide() {
        startOnMain()
        openFromDrawer(R.string.drawer_tips)
        onTipsList()
        // After Done on a tour's last page, the list must show with no text buttons left, or the
        // next row's tap could land on the closing tour.
        tours.forEach { (row, pages) ->
            click(str(row))
            pages.forEach { page ->
                waitFor(str(page))
                textButtons().onLast().performClick() // Next, and Done on the last page
            }
            onTipsList()
        }
        // Only the guide's first page is checked here; one Back returns to the tips list and a
        // second leaves it for the main screen.
        click(str(R.string.tips_story_title))
        waitFor(str(guide[0]))
        pressBack()
        onTipsList()
        pressBack()
        onMain(leaving = str(R.string.tips_intro))
    }

    @Test
    fun drawerGuideStepsForwardAndBackAndDoneReturnsToMain() {
        startOnMain()
        openFromDrawer(R.string.drawer_tutorial)
        waitFor(str(guide[0]))
        // Next and then Back show that the guide steps both ways before it is walked forward in
        // full.
        textButtons().onLast().performClick() // Next
        waitFor(str(guide[1]))
        textButtons().onFirst().performClick() // Back
        waitFor(str(guide[0]))
        // drop(1) skips the page already shown, so each Next press is matched with the page it
        // should bring up.
        guide.drop(1).forEach { step ->
            textButtons().onLast().performClick() // Next
            waitFor(str(step))
        }
        // On the fourth and last page the last text button is Done.
        textButtons().onLast().performClick() // Done
        onMain(leaving = str(guide.last()))
    }

    @Test
    fun theoryPagesOpenFromTheDrawerInEnglishAndInThai() {
        val english = listOf(
            Triple(R.string.theory_link_core, R.string.theory_heading_core, R.string.theory_body_core),
            Triple(R.string.theory_link_desirable, R.string.theory_heading_desirable, R.string.theory_body_desirable),
            Triple(R.string.theory_link_sr, R.string.theory_heading_sr, R.string.theory_body_sr),
        )
        val thai = listOf(
            Triple(R.string.theory_link_core_th, R.string.theory_heading_core_th, R.string.theory_body_core_th),
            Triple(R.string.theory_link_desirable_th, R.string.theory_heading_desirable_th, R.string.theory_body_desirable_th),
            Triple(R.string.theory_link_sr_th, R.string.theory_heading_sr_th, R.string.theory_body_sr_th),
        )
        startOnMain()
        for (pages in listOf(english, thai)) {
            // pages is always one of the two lists, so an identity check picks the Thai pass,
            // which first switches mode through the drawer, confirms, and waits for TH_TO_EN.
            if (pages === thai) {
                openFromDrawer(R.string.mode_en_to_th)
                click(str(R.string.confirm))
                waitUntil { vm.uiState.value.appMode == AppMode.TH_TO_EN }
            }
            for ((link, heading, body) in pages) {
                openFromDrawer(link)
                waitFor(str(heading))
                // The body must be on screen along with the heading.
                assertTrue(shows(str(body)))
                click(str(R.string.theory_close))
                onMain(leaving = str(R.string.theory_page_title))
            }
        }
    }

    /** The tips list, with no tour (whose buttons are text buttons) left over it. */
    private fun onTipsList() = waitUntil { shows(str(R.string.tips_intro)) && textButtons().fetchSemanticsNodes().isEmpty() }

    /**
     * Every drawer item is reached by opening the menu first, so each call expects the drawer to
     * be closed.
     */
    private fun openFromDrawer(item: Int) {
        click(str(R.string.menu))
        click(str(item))
    }
}
