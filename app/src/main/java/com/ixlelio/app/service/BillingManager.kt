/*
 * Tracks whether the user has Pro access through Google Play Billing and meters a free lookup
 * quota for everyone else. Construction loads the saved quota and connects. A successful setup
 * checks owned purchases, subscriptions first and then one-time items, and fetches display prices.
 * Purchases found by those queries, or reported to the purchase listener, go through
 * handlePurchase, which acknowledges them and sets isPro. The UI reads StateFlows for Pro state,
 * quota and prices, and a SharedFlow for one-off messages. A purchase launch looks up product
 * details and then walks a chain of token and product-type fallbacks before it gives up.
 */
package com.ixlelio.app.service

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.ixlelio.app.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One instance is both the owner of the client and the listener for every purchase update, so
 * isPro and the quota are shared by all callers.
 */
@Singleton
class BillingManager @Inject constructor(
    @ApplicationContext private val context: Context
) : PurchasesUpdatedListener {

    /**
     * Registering this object as listener sends the outcome of every launchBillingFlow to
     * onPurchasesUpdated. Pending one-time purchases can therefore arrive, and handlePurchase
     * ignores them until they reach PURCHASED.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .enableAutoServiceReconnection()
        .build()

    /**
     * Runs the delayed reconnects and the product-detail callbacks of queryAndLaunch on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts disconnects since the last successful setup and sets the backoff exponent.
     * onBillingSetupFinished resets it to 0 on OK.
     */
    private var reconnectAttempt = 0

    private val _isPro = MutableStateFlow(false)
    val isPro: StateFlow<Boolean> = _isPro.asStateFlow()

    /**
     * Holds 25 until init reads the stored value. 25 is also the reset value and the ceiling for
     * refunds.
     */
    private val _remainingLookups = MutableStateFlow(25)
    val remainingLookups: StateFlow<Int> = _remainingLookups.asStateFlow()

    /**
     * Shown until queryPrices replaces it with the store's formatted price. It stays as is if that
     * query fails or returns no price.
     */
    private val _monthlyPrice = MutableStateFlow("£4.99")
    val monthlyPrice: StateFlow<String> = _monthlyPrice.asStateFlow()

    private val _lifetimePrice = MutableStateFlow("£29.99")
    val lifetimePrice: StateFlow<String> = _lifetimePrice.asStateFlow()

    /**
     * The one-slot buffer lets tryEmit succeed without suspending. A message emitted while nobody
     * collects is not replayed later.
     */
    private val _userMessages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val userMessages: SharedFlow<String> = _userMessages.asSharedFlow()

    private fun notifyUser(message: String) {
        _userMessages.tryEmit(message)
    }

    /**
     * Declared above init because property initialisers and init blocks run in source order, and
     * init reads this.
     */
    private val prefs = context.getSharedPreferences("billing_prefs", Context.MODE_PRIVATE)

    /**
     * The persisted quota is restored before connecting, so the UI never shows 25 after the user
     * has spent lookups.
     */
    init {
        _remainingLookups.value = prefs.getInt("remaining_lookups", 25)
        startConnection()
    }

    /**
     * The isReady guard stops a second connection when a delayed reconnect or launchBillingFlow
     * fires after the client has already reconnected.
     */
    private fun startConnection() {
        if (billingClient.isReady) return
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Only an OK setup resets the backoff and refreshes entitlement and prices. Any
                // other code just messages the user and schedules no retry here.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    reconnectAttempt = 0
                    queryPurchases()
                    queryPrices()
                } else {
                    notifyUser(context.getString(R.string.billing_unavailable))
                }
            }

            override fun onBillingServiceDisconnected() {
                scheduleReconnect()
            }
        })
    }

    private fun scheduleReconnect() {
        // Backoff doubles up to exponent 4: attempt 0 gives 1000*1*2 = 2000 ms, 1 gives 4000, 2
        // gives 8000, 3 gives 16000. Attempt 4 and later give 32000, which the cap below cuts to
        // 30000.
        val delayMs = (1000L * (1 shl reconnectAttempt.coerceAtMost(4))) * 2
        reconnectAttempt++
        mainHandler.removeCallbacks(reconnectRunnable)
        mainHandler.postDelayed(reconnectRunnable, delayMs.coerceAtMost(30_000L))
    }

    /**
     * Created after init has run, and read only by scheduleReconnect, which runs from a disconnect
     * callback.
     */
    private val reconnectRunnable = Runnable { startConnection() }

    /**
     * Two independent async queries. Either may finish first, and each updates only its own price
     * flow.
     */
    private fun queryPrices() {
        Log.d("IxleLioBilling", "Querying prices for ixlelio_monthly_sub and life_time")
        // Query Monthly
        val monthlyParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("ixlelio_monthly_sub")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )).build()

        billingClient.queryProductDetailsAsync(monthlyParams) { result, productDetailsResult ->
            Log.d("IxleLioBilling", "Monthly Query Result: ${result.responseCode} ${result.debugMessage}")
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Takes the first pricing phase of the first offer. Any null or empty link in the
                // chain leaves the monthly price unchanged.
                productDetailsResult.productDetailsList?.firstOrNull()?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.let {
                    _monthlyPrice.value = it.formattedPrice
                }
            }
        }

        // Query Lifetime — use INAPP product type (one-time purchase)
        val lifetimeParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("life_time")
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )).build()

        billingClient.queryProductDetailsAsync(lifetimeParams) { result, productDetailsResult ->
            Log.d("IxleLioBilling", "Lifetime Query Result: ${result.responseCode} ${result.debugMessage} unfetched=${productDetailsResult.unfetchedProductList}")
            if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e("IxleLioBilling", "Failed to query Lifetime price: ${result.debugMessage}")
                return@queryProductDetailsAsync
            }
            val product = productDetailsResult.productDetailsList?.firstOrNull()
            if (product == null) {
                Log.e("IxleLioBilling", "Lifetime INAPP returned no product. unfetched=${productDetailsResult.unfetchedProductList}")
                return@queryProductDetailsAsync
            }
            // Prefers the first entry of the offer list and falls back to the single-offer field.
            // If both are null, the price is unchanged.
            val price = product.oneTimePurchaseOfferDetailsList?.firstOrNull()?.formattedPrice
                ?: product.oneTimePurchaseOfferDetails?.formattedPrice
            if (price != null) _lifetimePrice.value = price
            val offerCount = product.oneTimePurchaseOfferDetailsList?.size
            val hasDetails = product.oneTimePurchaseOfferDetails != null
            Log.d("IxleLioBilling", "Lifetime product=${product.productId} type=${product.productType} listOffers=$offerCount legacyOffer=$hasDetails price=$price")
        }
    }

    /**
     * Public so callers can refresh entitlement. An active subscription ends the check, and only
     * when there is none does the query move on to one-time purchases.
     */
    fun queryPurchases() {
        // Query SUBS first, then INAPP, to find any active Pro purchase
        val subsParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(subsParams) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // A purchase counts only in PURCHASED state. In this branch isPro is set to true
                // but never to false, and a non-OK result leaves it untouched.
                if (purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                    _isPro.value = true
                    purchases.forEach { handlePurchase(it) }
                } else {
                    // No active subscription — check INAPP (Lifetime)
                    queryOneTimePurchases()
                }
            }
        }
    }

    private fun queryOneTimePurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                val hasPurchase = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                // The only place isPro returns to false: no subscription and no one-time purchase
                // is PURCHASED, and both queries answered OK.
                _isPro.value = hasPurchase
                if (hasPurchase) purchases.forEach { handlePurchase(it) }
            }
        }
    }

    /**
     * OK with a null list does nothing. A user cancel is silent, and every other code shows a
     * generic failure message.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> purchases?.forEach { handlePurchase(it) }
            BillingClient.BillingResponseCode.USER_CANCELED -> { /* expected */ }
            else -> notifyUser(context.getString(R.string.billing_purchase_failed))
        }
    }

    /**
     * Pending purchases are skipped. Already-acknowledged ones grant Pro at once, while new ones
     * grant it only after the acknowledge call returns OK. A failed acknowledge leaves isPro as it
     * was.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                billingClient.acknowledgePurchase(params) { if (it.responseCode == BillingClient.BillingResponseCode.OK) _isPro.value = true }
            } else {
                _isPro.value = true
            }
        }
    }

    /**
     * Returns whether a lookup may go ahead. Pro users are never counted. Otherwise 3 becomes 2,
     * is saved and returns true, while 0 stays 0 and returns false.
     */
    fun useLookup(): Boolean {
        if (_isPro.value) return true
        val current = _remainingLookups.value
        if (current > 0) {
            val next = current - 1
            _remainingLookups.value = next
            prefs.edit().putInt("remaining_lookups", next).apply()
            return true
        }
        return false
    }

    /**
     * Pro users are skipped, so their stored count is left as it was.
     */
    fun resetLookupsToDefault() {
        if (_isPro.value) return
        _remainingLookups.value = 25
        prefs.edit().putInt("remaining_lookups", 25).apply()
    }

    fun refundLookup() {
        if (_isPro.value) return
        // Gives back one lookup without passing the limit: 24 becomes 25, and 25 stays 25.
        val restored = (_remainingLookups.value + 1).coerceAtMost(25)
        _remainingLookups.value = restored
        prefs.edit().putInt("remaining_lookups", restored).apply()
    }

    fun launchBillingFlow(activity: Activity, productId: String, isSubscription: Boolean) {
        Log.d("IxleLioBilling", "launchBillingFlow: [$productId] (isSub=$isSubscription)")
        // When the client is not ready, the flow is not launched. The user is told, a connection
        // is started and the caller must try again.
        if (!billingClient.isReady) {
            notifyUser(context.getString(R.string.billing_not_ready))
            startConnection()
            return
        }
        val type = if (isSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        // A one-time purchase may fall back to a subscription lookup, but a subscription request
        // never falls back to INAPP.
        queryAndLaunch(activity, productId.trim(), type, allowTypeFallback = !isSubscription)
    }

    private fun queryAndLaunch(activity: Activity, productId: String, type: String, allowTypeFallback: Boolean) {
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(type).build()
        )).build()

        // Work is posted to the main handler, so launchBillingFlow and its fallbacks always run on
        // the main thread.
        billingClient.queryProductDetailsAsync(params) { result, queryResult ->
            mainHandler.post {
                val unfetched = queryResult.unfetchedProductList
                    .joinToString { "${it.productId}/${it.productType}/${it.statusCode}" }
                Log.d("IxleLioBilling",
                    "Lookup $productId as $type → ${result.responseCode} ${result.debugMessage} unfetched=[$unfetched]")
                if (result.responseCode != BillingClient.BillingResponseCode.OK) {
                    notifyUser("Billing Error ${result.responseCode}: ${result.debugMessage}")
                    return@post
                }

                val details = queryResult.productDetailsList.firstOrNull()
                // No details came back for this id and type. If fallback is allowed, the id is
                // tried once more as SUBS, and the recursive call turns fallback off.
                if (details == null) {
                    // Not found as INAPP: retry once as a subscription.
                    if (allowTypeFallback && type == BillingClient.ProductType.INAPP) {
                        Log.w("IxleLioBilling", "$productId not an INAPP product — retrying as subscription")
                        queryAndLaunch(activity, productId, BillingClient.ProductType.SUBS, allowTypeFallback = false)
                        return@post
                    }
                    notifyUser("Item Not Found: $productId ($type). Unfetched: $unfetched")
                    return@post
                }
                Log.d("IxleLioBilling",
                    "Found ${details.productId} type=${details.productType} name=${details.name} " +
                    "otpList=${details.oneTimePurchaseOfferDetailsList?.size} " +
                    "otpLegacy=${details.oneTimePurchaseOfferDetails != null} " +
                    "subOffers=${details.subscriptionOfferDetails?.size}")
                // Subscriptions need the first base or offer token. One-time products use the list
                // token, then the single-offer token, and can end up with null.
                val offerToken = when {
                    type == BillingClient.ProductType.SUBS -> details.subscriptionOfferDetails?.firstOrNull()?.offerToken
                    else -> details.oneTimePurchaseOfferDetailsList?.firstOrNull()?.offerToken
                        ?: details.oneTimePurchaseOfferDetails?.offerToken
                }
                // Fallbacks are bounded. There is at most one INAPP lookup and one SUBS lookup,
                // each INAPP lookup launches at most twice, and the SUBS call never recurses
                // because its fallback flag is false.
                val launchResult = launchWithOffer(activity, details, offerToken)
                // Error 5 = developer error. If an offer token was used, retry once without it.
                if (launchResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR
                    && type == BillingClient.ProductType.INAPP && !offerToken.isNullOrBlank()) {
                    Log.w("IxleLioBilling", "INAPP with token failed (${launchResult.debugMessage}) — retrying without token")
                    val retryResult = launchWithOffer(activity, details, null)
                    // Only when the tokenless retry also fails as DEVELOPER_ERROR, and fallback is
                    // still allowed, is the id tried as a subscription.
                    if (retryResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR
                        && allowTypeFallback) {
                        queryAndLaunch(activity, productId, BillingClient.ProductType.SUBS, allowTypeFallback = false)
                    }
                    return@post
                }
                // Reached when the INAPP launch had no token and failed as DEVELOPER_ERROR, so the
                // only remaining option is a subscription lookup.
                if (launchResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR
                    && type == BillingClient.ProductType.INAPP && allowTypeFallback) {
                    queryAndLaunch(activity, productId, BillingClient.ProductType.SUBS, allowTypeFallback = false)
                }
            }
        }
    }

    /**
     * Builds a single-product flow and adds the offer token only when it is non-blank. Any non-OK
     * launch result is reported to the user, including a first attempt that the caller then
     * retries.
     */
    private fun launchWithOffer(
        activity: Activity,
        productDetails: ProductDetails,
        offerToken: String?
    ): BillingResult {
        val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        if (!offerToken.isNullOrBlank()) paramsBuilder.setOfferToken(offerToken)
        val billingParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(paramsBuilder.build())).build()
        val launchResult = billingClient.launchBillingFlow(activity, billingParams)
        Log.d("IxleLioBilling",
            "Launch ${productDetails.productId} token=${!offerToken.isNullOrBlank()} " +
            "→ ${launchResult.responseCode} ${launchResult.debugMessage}")
        if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
            notifyUser("Launch Error ${launchResult.responseCode}: ${launchResult.debugMessage}")
        }
        return launchResult
    }
}
