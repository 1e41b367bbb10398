/*
 * Turns each raw string from upstream into a CampaignConfig for the downstream collector. It
 * parses the JSON with Gson and sets the app's language_code string as the locale. It sends null
 * instead when parsing throws or when hasLocalizedValues() is false.
 */
package com.briribex.android.velderex.screen.iap

import com.google.gson.Gson
import com.briribex.android.velderex.R
import android.app.Application
import com.briribex.android.velderex.model.remoteconfig.CampaignConfig
import iap.IapCampaignViewModel
import kotlinx.coroutines.flow.FlowCollector

class CampaignConfigCollector(
    private val collector: FlowCollector<CampaignConfig?>,
    private val viewModel: IapCampaignViewModel
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null value becomes an empty string, which Gson parses to null rather than throwing.
        val json = value ?: ""
        val newData = try {
            Gson().fromJson(json, CampaignConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        newData?.let {
            it.locale = viewModel.getApplication<Application>().getString(R.string.language_code)
        }

        val handledData = if (newData == null || newData.hasLocalizedValues().not()) {
            null
        } else {
            newData
        }
        collector.emit(handledData)
    }
}
