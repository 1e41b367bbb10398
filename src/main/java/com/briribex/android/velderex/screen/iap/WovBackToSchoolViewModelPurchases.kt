package com.briribex.android.velderex.screen.iap

import app.iap.BackToSchoolViewModel
import com.android.billingclient.api.Purchase

// Hides the loading state as soon as any purchase is reported
suspend fun List<Purchase>.hideLoadingIfPurchased(viewModel: BackToSchoolViewModel) {
    // An empty list posts nothing. Which purchase it is, and its state, are not checked.
    this.firstOrNull()?.also {
        viewModel.eventManager.postEvent(BackToSchoolViewModel.BackToSchoolEvent.HideLoadingEvent)
    }
}
