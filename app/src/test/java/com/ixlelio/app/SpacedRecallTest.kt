/*
 * Checks spaced recall through the UI and checks its age rule directly. Three favourites are given
 * ages of one hour, three days and ten days, one in each bucket, and the hint chips switch which
 * ones are listed. Removing a phrase from review asks first, then clears the favourite and its
 * date. matchesFilter takes the favourited time and the set of selected filters, and is probed one
 * minute either side of the one-day and eight-day edges.
 */
package com.ixlelio.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.ixlelio.app.data.SpacedRepetitionEngine
import com.ixlelio.app.data.SpacedRepetitionFilter
import com.ixlelio.app.data.SpacedRepetitionFilter.NEW
import com.ixlelio.app.data.SpacedRepetitionFilter.OLDER
import com.ixlelio.app.data.SpacedRepetitionFilter.RECENT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Spaced recall (job 11) and the age buckets it rests on. */
class SpacedRecallTest : AppTest() {
    private val minute = 60_000L
    /**
     * A day is 24 × 60 minutes, or 86,400,000 ms.
     */
    private val day = 24 * 60 * minute

    @Test
    fun filtersShowFavouritesByAgeRemovalAsksFirstAndAnEmptyListLeadsToPractice() {
        startOnMain()
        favourite("Thank you", ageMs = 60 * minute)
        favourite("Goodbye", ageMs = 3 * day)
        favourite("Help!", ageMs = 10 * day)
        openSpacedRecall()

        // Opens on NEW.
        waitFor("Thank you")
        assertEquals(setOf(NEW), vm.uiState.value.activeSrFilters)
        assertFalse(shows("Goodbye") || shows("Help!"))
        // Tapping NEW turns it off, and RECENT is turned on, which leaves only the three-day
        // phrase.
        click(str(R.string.sr_hint_new))
        click(str(R.string.sr_hint_recent))
        waitFor("Goodbye")
        assertFalse(shows("Thank you") || shows("Help!"))
        // OLDER is added alongside RECENT, so both the three-day and ten-day phrases show.
        click(str(R.string.sr_hint_older))
        waitFor("Help!")
        assertTrue(shows("Goodbye"))

        // Removing from review asks first, then clears the favourite and its date but keeps the phrase.
        compose.onNode(hasContentDescription(str(R.string.sr_delete_confirm_title)) and hasAnyAncestor(hasText("Goodbye"))).performClick()
        waitFor(str(R.string.sr_delete_confirm_msg))
        click(str(R.string.confirm))
        waitUntil { !shows("Goodbye") }
        assertFalse(phrase("Goodbye").isFavorite)
        assertNull(phrase("Goodbye").favoritedAt)

        // RECENT alone now matches nothing; the empty state's button goes back to practice.
        click(str(R.string.sr_hint_older))
        // Once the list is empty, its text button appears, and it leads back to practice.
        waitUntil { !shows("Help!") && textButtons().fetchSemanticsNodes().isNotEmpty() }
        textButtons().onFirst().performClick()
        onMain(leaving = str(R.string.sr_hint_new))
    }

    @Test
    fun ageBucketsMeetAtOneDayAndEightDays() {
        // The age is turned into a favourited time counted back from now; the one-minute margins
        // keep each case clear of an edge.
        fun matches(ageMs: Long, vararg filters: SpacedRepetitionFilter) =
            SpacedRepetitionEngine.matchesFilter(System.currentTimeMillis() - ageMs, filters.toSet())
        // NEW covers under a day: 23 h 59 min passes, 24 h does not.
        assertTrue(matches(day - minute, NEW))
        assertFalse(matches(day, NEW))
        assertFalse(matches(day - minute, RECENT))
        // RECENT starts at exactly one day and ends before eight days.
        assertTrue(matches(day, RECENT))
        assertTrue(matches(8 * day - minute, RECENT))
        assertFalse(matches(8 * day, RECENT))
        assertFalse(matches(8 * day - minute, OLDER))
        assertTrue(matches(8 * day, OLDER))
        // Filters join with OR; none selected lets every favourite through; a phrase never favourited passes nothing.
        assertTrue(matches(10 * day, NEW, OLDER))
        assertFalse(matches(3 * day, NEW, OLDER))
        // With no filter selected, even a 400-day-old favourite passes.
        assertTrue(matches(400 * day))
        assertFalse(SpacedRepetitionEngine.matchesFilter(null, emptySet()))
        assertFalse(SpacedRepetitionEngine.matchesFilter(null, setOf(NEW, RECENT, OLDER)))
    }
}
