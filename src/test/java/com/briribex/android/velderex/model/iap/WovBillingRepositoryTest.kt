/*
 * Checks when WovBillingRepository lets features be used, with Koin holding the app's modules and
 * the cloud on CloudStandInServer. A Google Play subscription enters through
 * GooglePlayPurchaseStore. A cloud receipt is added to the server's record for a signed-up user
 * before fetchReceiptFromKdanCloud. The test then awaits the repository's StateFlows or, for a
 * closed gate, waits briefly and reads it.
 */
package com.briribex.android.velderex.model.iap

import com.android.billingclient.api.Purchase
import com.briribex.android.velderex.repoModule
import com.briribex.android.velderex.wovModule
import com.briribex.cloud.CloudInitializer
import com.briribex.cloud.KdanCloudKoinModule
import com.briribex.cloud.KdanProduct
import com.briribex.cloud.billing.GooglePlayPurchase
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.briribex.cloud.screen.model.KdanCloudIapManager
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.RegisterUserSingle
import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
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
import standin.cloud.CloudStandInServer
import standin.cloud.ReceiptCenterHandler

/**
 * The feature gate as the app builds it: the repository and its stores from the app's Koin modules,
 * the cloud against the stand-in server. Google Play has no store here, so a purchase is handed in
 * by the test, and so is a receipt on the server.
 */
@RunWith(RobolectricTestRunner::class)
class WovBillingRepositoryTest {

    private lateinit var server: CloudStandInServer
    private lateinit var repository: WovBillingRepository

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Set before Koin starts, so sign-up answers posted to the main thread run on the test
        // thread that blocks for them.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        startKoin {
            androidContext(app)
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }
        server = CloudStandInServer.startFor(app)
        CloudInitializer.initialize(app)
        repository = KoinJavaComponent.get(WovBillingRepository::class.java)
    }

    @After
    fun stop() {
        // The IAP manager is one process-wide instance outside Koin, so its data is cleared here
        // or a receipt would carry into the next test.
        KdanCloudIapManager.getInstance().updateIapData(null)
        server.stop()
        stopKoin()
        RxAndroidPlugins.reset()
    }

    /** What fetchSubscriptionPurchaseFromGooglePlay stores for a purchase Google Play reports. */
    private fun playReportsSubscription(productId: String): Purchase {
        val purchase = Purchase(
            """{"orderId":"GPA.1","packageName":"com.briribex.android.velderex","productId":"$productId",""" +
                """"purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"token","acknowledged":true}""",
            "signature"
        )
        // The same JSON fills both the Purchase and the Gson-parsed receipt, so the store holds
        // exactly what the returned Purchase carries.
        val receipt = Gson().fromJson(purchase.originalJson, GooglePlayPurchase.Receipt::class.java)
        KoinJavaComponent.get(GooglePlayPurchaseStore::class.java)
            .updateSubscriptionPurchase(listOf(GooglePlayPurchase(purchase.signature, receipt)))
        return purchase
    }

    private fun signUp(email: String): KdanCloudUser {
        val user = KoinJavaComponent.get(KdanCloudUser::class.java)
        // Fails the test unless the server answers SUCCESS; the KdanCloudUser from Koin is then
        // the signed-in user.
        assertEquals(KdanCloudUser.Response.SUCCESS, Single.create(RegisterUserSingle(user, email, "secret-123", "Member")).blockingGet())
        return user
    }

    /**
     * Waits up to 5 seconds for the flow to hold expected. A StateFlow emits its current value
     * first, so a value that is already set passes at once.
     */
    private fun StateFlow<Boolean>.settlesTo(expected: Boolean) =
        runBlocking { withTimeout(5000) { first { it == expected } } }

    @Test
    fun withoutPurchaseOrReceiptNothingIsUsable() {
        signUp("free@example.com")
        repository.fetchReceiptFromKdanCloud()
        // Nothing signals that the fetch is done, so the test pauses before checking that the gate
        // stays closed.
        Thread.sleep(300)

        assertFalse(repository.canUseFeature())
        assertFalse(repository.isPurchased())
        assertFalse(repository.isSubscribed())
    }

    @Test
    fun proSubscriptionFromGooglePlayOpensTheGate() {
        playReportsSubscription(KdanProduct.WOV_PRO_YEAR.productId)

        // The store update alone has to open the gate. The subscription flags and the latest item
        // are read only after canUseFeatureFlow turns true.
        repository.canUseFeatureFlow.settlesTo(true)
        assertTrue(repository.hasSubscribedWovProFlow.value)
        assertTrue(repository.canAccessC365OrWovPro())
        runBlocking { withTimeout(5000) { repository.wovProLatestItemFlow.first { it == KdanProduct.WOV_PRO_YEAR } } }
    }

    @Test
    fun anotherAppsSubscriptionGrantsNothing() {
        // This product does not count for this app, so the gate is still closed after the pause.
        playReportsSubscription(KdanProduct.ALL_ACCESS_PACK_YEAR_NL.productId)
        Thread.sleep(300)

        assertFalse(repository.canUseFeature())
    }

    @Test
    fun c365ReceiptInTheCloudOpensTheGate() {
        val user = signUp("c365@example.com")
        val now = System.currentTimeMillis()
        // The receipt goes straight into the user's server record, valid from now for 86,400,000
        // ms. It uses the product's cloud id rather than its Play id.
        server.directory.findByEmail("c365@example.com")!!.receipts.add(
            ReceiptCenterHandler.ServiceReceipt(1, KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.kdanProductId, now, now + 86_400_000L)
        )

        // Only this fetch brings the cloud receipt into the repository.
        repository.fetchReceiptFromKdanCloud()

        repository.canUseFeatureFlow.settlesTo(true)
        assertTrue(repository.getHasSubscribedC365Flow().value)
        // Logging out drops the cloud's receipts.
        user.logout().onErrorComplete().blockingAwait()
        // After logout, the gate flow has to fall back to false.
        repository.canUseFeatureFlow.settlesTo(false)
    }

    @Test
    fun aPlayReceiptSentToTheCloudIsNotTakenOnTrust() {
        val user = signUp("sender@example.com")
        val purchase = Purchase(
            """{"productId":"${KdanProduct.ALL_ACCESS_PACK_YEAR_WOV.productId}","purchaseToken":"t","purchaseState":0}""",
            "not-a-google-signature"
        )

        // postReceiptToCloud must report failure for a receipt with this signature. The fetch that
        // follows must then leave the gate closed.
        assertFalse(user.postReceiptToCloud(purchase.originalJson, purchase.signature))
        repository.fetchReceiptFromKdanCloud()
        Thread.sleep(300)

        assertFalse(repository.canUseFeature())
    }
}
