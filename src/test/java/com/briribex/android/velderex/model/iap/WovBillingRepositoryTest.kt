package com.briribex.android.velderex.model.iap

import com.android.billingclient.api.Purchase
import com.briribex.cloud.billing.CloudReceiptStore
import com.briribex.cloud.screen.model.KdanCloudIapManager
import com.briribex.cloud.screen.model.KdanCloudLoginManager
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUserStorageInfoManager
import org.koin.dsl.module
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.billing.GooglePlayPurchase
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The feature gate as the app builds it: the repository from the application, its stores from the
 * cloud module. Google Play has no store here, so a purchase is handed in by the test.
 */
@RunWith(RobolectricTestRunner::class)
class WovBillingRepositoryTest {

    private lateinit var repository: WovBillingRepository

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            androidContext(app)
            modules(module {
                single { KdanCloudUser(get(), get(), get(), get()) }
                single { KdanCloudLoginManager(get()) }
                single { KdanCloudIapManager.getInstance() }
                single { KdanCloudUserStorageInfoManager.instance }
                single { GooglePlayPurchaseStore(get()) }
                single<CloudReceiptStore> { get<KdanCloudUser>() }
            })
        }
        repository = WovBillingRepository(app)
    }

    @After
    fun stop() {
        stopKoin()
    }

    /** What fetchSubscriptionPurchaseFromGooglePlay stores for a purchase Google Play reports. */
    private fun playReportsSubscription(productId: String) {
        val purchase = Purchase(
            """{"orderId":"GPA.1","packageName":"com.briribex.android.velderex","productId":"$productId",""" +
                """"purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"token","acknowledged":true}""",
            "signature"
        )
        val receipt = Gson().fromJson(purchase.originalJson, GooglePlayPurchase.Receipt::class.java)
        KoinJavaComponent.get(GooglePlayPurchaseStore::class.java)
            .updateSubscriptionPurchase(listOf(GooglePlayPurchase(purchase.signature, receipt)))
    }

    private fun StateFlow<Boolean>.settlesTo(expected: Boolean) =
        runBlocking { withTimeout(5000) { first { it == expected } } }

    @Test
    fun withoutPurchaseOrReceiptNothingIsUsable() {
        Thread.sleep(300)
        assertFalse(repository.canUseFeature())
        assertFalse(repository.isPurchased())
        assertFalse(repository.isSubscribed())
    }

    @Test
    fun proSubscriptionFromGooglePlayOpensTheGate() {
        playReportsSubscription(KdanProduct.WOV_PRO_YEAR.productId)

        repository.canUseFeatureFlow.settlesTo(true)
        assertTrue(repository.hasSubscribedWovProFlow.value)
        assertTrue(repository.canAccessC365OrWovPro())
        runBlocking { withTimeout(5000) { repository.wovProLatestItemFlow.first { it == KdanProduct.WOV_PRO_YEAR } } }
    }

    @Test
    fun anotherAppsSubscriptionGrantsNothing() {
        playReportsSubscription(KdanProduct.ALL_ACCESS_PACK_YEAR_NL.productId)
        Thread.sleep(300)

        assertFalse(repository.canUseFeature())
    }
}
