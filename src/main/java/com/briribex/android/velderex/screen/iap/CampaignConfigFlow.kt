/*
 * Presents a Flow of raw strings as a Flow of CampaignConfig; each collect collects the source
 * through a new CampaignConfigCollector, so parsing runs per emission.
 */
package com.briribex.android.velderex.screen.iap

import com.briribex.android.velderex.model.remoteconfig.CampaignConfig
import iap.IapCampaignViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CampaignConfigFlow(
    private val source: Flow<String?>,
    private val viewModel: IapCampaignViewModel
) : Flow<CampaignConfig?> {
    override suspend fun collect(collector: FlowCollector<CampaignConfig?>) {
        source.collect(CampaignConfigCollector(collector, viewModel))
    }
}
