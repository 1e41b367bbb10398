/*
 * Registers the cloud feature's dependencies with Koin so account, sign-in, billing and
 * notification classes can be injected instead of built by hand. Service-style objects are bound
 * as singletons, created once per container on first request, while screens get view-model
 * factories. Each get() resolves a constructor argument by its declared type when the object is
 * first needed, so the order of declarations does not matter.
 */
package com.briribex.cloud

import accountinfo.ui.AccountInfoViewModel
import app.cloud.auth.CloudSignInViewModel
import app.cloud.auth.SignUpWithAppleViewModel
import app.cloud2.CloudApiFactory
import app.cloud2.kdanCloudPreferenceDataStore
import com.briribex.cloud.billing.CloudReceiptStore
import com.briribex.cloud.billing.GooglePlayPurchaseStore
import com.briribex.cloud.cloudmessage.topic.SubscribeTopicHelper
import com.briribex.cloud.model.FirebaseAuthLogin
import com.briribex.cloud.retrofit.iap.v4.IapCenterService
import com.briribex.cloud.retrofit.member.MemberCenterServiceOauthHolder
import com.briribex.cloud.retrofit.notification.NotificationV3Holder
import com.briribex.cloud.screen.login.LoginAttackDefender
import com.briribex.cloud.screen.model.KdanCloudIapManager
import com.briribex.cloud.screen.model.KdanCloudLoginManager
import com.briribex.cloud.screen.model.KdanCloudUser
import com.briribex.cloud.screen.model.KdanCloudUserStorageInfoManager
import com.briribex.cloud.screen.profileInfo.ProfileInfoViewModel
import login.thirdparty.LoginViewModel
import moreoptions.ui.ExcludedOptionsViewModel
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object KdanCloudKoinModule {

    val cloudModule = module {
        single {
            // All four constructor arguments are looked up by type, so each needs its own binding
            // in this or another loaded module.
            KdanCloudUser(get(), get(), get(), get())
        }

        single {
            KdanCloudLoginManager(get())
        }

        single {
            // Hands an already existing shared instance to Koin, so injected callers and direct
            // callers use the same object.
            KdanCloudIapManager.getInstance()
        }

        single {
            KdanCloudUserStorageInfoManager.instance
        }

        single {
            KdanCloudPreferencesRepository(androidContext().kdanCloudPreferenceDataStore)
        }

        // The explicit type lets the get() in the IapCenterService binding below resolve to this
        // client.
        single<OkHttpClient> {
            CloudApiFactory.createOkHttpClient()
        }

        single<IapCenterService> {
            CloudApiFactory.createIapCenterService(get())
        }

        single {
            MemberCenterServiceOauthHolder(get())
        }

        single {
            GooglePlayPurchaseStore(androidContext())
        }

        // The logged-in user doubles as the receipt store.
        single<CloudReceiptStore> {
            // Resolves the existing singleton rather than building a second user object.
            get<KdanCloudUser>()
        }

        single<LoginAttackDefender> {
            LoginAttackDefender(get())
        }

        viewModel {
            LoginViewModel(androidApplication(), get(), get())
        }

        viewModel {
            AccountInfoViewModel(androidApplication(), get())
        }

        viewModel {
            CloudSignInViewModel(androidApplication(), get())
        }

        viewModel {
            ProfileInfoViewModel(get())
        }

        viewModel {
            // Fully qualified because login.thirdparty.LoginViewModel is imported under the same
            // simple name.
            app.cloud.auth.LoginViewModel(get())
        }

        // The list must be supplied with parametersOf at the injection site; Koin passes it
        // through as the first parameter.
        viewModel { (options: List<FirebaseAuthLogin>) ->
            ExcludedOptionsViewModel(options)
        }

        // A null appleId becomes an empty string, so the view model always receives a non-null
        // value.
        viewModel { (appleId: String?) ->
            SignUpWithAppleViewModel(appleId.orEmpty())
        }

        single {
            NotificationV3Holder(get())
        }

        single {
            SubscribeTopicHelper(get(), get(), get())
        }
    }
}
