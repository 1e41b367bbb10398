/*
 * Configures Firebase Remote Config when the class is constructed and copies two remote values
 * into state flows. Fetch and activate run after the settings and XML defaults are applied. On
 * success the promotion flag and the promotion data string are published. Until then the flows
 * hold false and null.
 */
package com.briribex.android.velderex.model.remoteconfig

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.briribex.android.velderex.R
import kotlinx.coroutines.flow.MutableStateFlow

class WovRemoteConfig {

    val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig.apply {
        setConfigSettingsAsync(
            remoteConfigSettings {
                // 60 * 60 gives a one-hour minimum between backend fetches.
                minimumFetchIntervalInSeconds = 60 * 60
            }
        )
        setDefaultsAsync(R.xml.remote_config_defaults)
        fetchAndActivate().addOnCompleteListener {
            // A failed fetch leaves both flows at their current values.
            if (!it.isSuccessful) return@addOnCompleteListener
            try {
                val showPromotion = getBoolean("android_show_promotion")
                showPromotionEvent.value = showPromotion
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Each read has its own try, so a failure reading the flag still lets the data update.
            try {
                val data = getString("android_promotion_data")
                promotionData.value = data
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val showPromotionEvent = MutableStateFlow(false)
    val promotionData = MutableStateFlow<String?>(null)
}
