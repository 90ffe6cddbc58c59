/*
 * Three billing journeys run against the real Play Billing client with no store behind it: Buy Now
 * from the drawer, purchase results pushed straight into the billing manager's onPurchasesUpdated,
 * and a search made with no free lookups stored before launch. Each checks that nothing unlocks
 * and that the message, the prices or the lookup count shown are as expected.
 */
package com.ixlelio.app

import android.content.Context
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.ixlelio.app.ui.main.UserHint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Billing state (job 16): Play Billing is the real library; no Play Store runs here. */
class BillingTest : AppTest() {
    /**
     * The BillingResult the library would hand to the listener, with only the response code set.
     */
    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    @Test
    fun buyNowWithoutPlayShowsABillingMessageAndNothingUnlocks() {
        acceptedPolicy()
        launch()
        click(str(R.string.menu))
        click(str(R.string.buy_now))
        waitUntil { vm.uiState.value.userHint is UserHint.BillingMessage }
        // The expected text is taken from the hint itself, so any billing message passes as long
        // as it reaches the screen.
        waitFor((vm.uiState.value.userHint as UserHint.BillingMessage).message)
        assertFalse(vm.uiState.value.isUnlockedByOpen)
        // 25 is the free lookup count a fresh start shows, unchanged because no lookup ran.
        assertEquals(25, vm.uiState.value.remainingLookups)
    }

    @Test
    fun purchaseResultsFromPlay() {
        acceptedPolicy()
        launch()
        val billing = vm.billingManager
        // A cancelled purchase says nothing; a failed one tells the user; neither unlocks.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        billing.onPurchasesUpdated(result(BillingResponseCode.ERROR), null)
        waitFor(str(R.string.billing_purchase_failed))
        assertFalse(billing.isPro.value)
        // The prices asserted are those the UI state holds with no answer from a store.
        assertEquals("£4.99", vm.uiState.value.monthlyPrice)
        assertEquals("£29.99", vm.uiState.value.lifetimePrice)
    }

    @Test
    fun noFreeLookupLeftShowsTheUpgradeDialogAndTheCountStays() {
        // Written before launch, so billing starts with no free lookups left.
        context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE).edit().putInt("remaining_lookups", 0).commit()
        acceptedPolicy()
        launch()
        LookupTest.online(context)
        typeInSearch("cheap vegetarian restaurant")
        click(str(R.string.lookup_local_and_internet))
        waitFor(str(R.string.upgrade_limit_title))
        assertEquals(0, vm.uiState.value.remainingLookups)
        click(str(R.string.cancel))
        // Cancel must clear the dialog flag without changing the count checked above.
        waitUntil { !vm.uiState.value.showUpgradeDialog }
    }
}
