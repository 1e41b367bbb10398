/*
 * Gives an activity the cloud file event stream and local project lookups, with both collaborators
 * injected through Koin; handled events go back through consumeEvent.
 */
package com.briribex.android.velderex

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.cloudservice.CloudFileManager

import org.koin.core.KoinComponent
import org.koin.core.inject

class ActivityViewModel : ViewModel(), KoinComponent {
    private val cloudFileManager: CloudFileManager by inject()
    private val wovPM: WovProjectRepository by inject()

    val eventLiveData: LiveData<CloudFileManager.CloudEvent> = cloudFileManager.eventLiveData

    fun consumeEvent(event: CloudFileManager.CloudEvent) {
        cloudFileManager.onEventConsumed(event)
    }

    fun isLocalProjectExisted(projectId: String): Boolean {
        // A project counts as local whenever the repository lookup returns non-null.
        return wovPM.getProject(projectId) != null
    }
}
