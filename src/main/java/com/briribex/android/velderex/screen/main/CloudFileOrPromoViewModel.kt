/*
 * Passes the login state LiveData of the given KdanCloudUser to a view, reading it once when the
 * view model is built.
 */
package com.briribex.android.velderex.screen.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.briribex.cloud.screen.model.KdanCloudUser

/**
 * Exposes the Cloud login state of [KdanCloudUser].
 */
class CloudFileOrPromoViewModel(kdanCloudUser: KdanCloudUser) : ViewModel() {

    val isLoginLiveData: LiveData<Boolean> = kdanCloudUser.isLoginLiveData
}
