/*
 * Holds the main screen's state: the selected tab index, which starts at 0, and checks for
 * subscription and project count through repositories injected by Koin. When it is built, it reads
 * a stored flag. The first time, it broadcasts SHOULD_SHOW_TUTORIAL through the event manager that
 * the class delegates to.
 */
package com.briribex.android.velderex.screen.main

import android.content.Context

import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import event.EventBroadcaster
import event.EventManager

import org.koin.core.KoinComponent
import org.koin.core.inject

class MainViewModel(
        private val eventManager: EventManager<Event> = EventManager()
) : ViewModel(),
        KoinComponent,
        EventBroadcaster<Event> by eventManager {

    /**
     * Injected lazily by Koin, so it is resolved the first time checkIfFirstLaunch reads it during
     * init.
     */
    val context: Context by inject()

    private val wovProjectRepository: WovProjectRepository by inject()
    private val wovBillingRepository: WovBillingRepository by inject()

    var nowTabLiveData: MutableLiveData<Int?> = MutableLiveData(0)

    init {
        checkIfFirstLaunch()
    }

    private fun send(event: Event) {
        eventManager.send(event = event)
    }

    fun getUserSubscribed(): Boolean {
        return wovBillingRepository.hasSubscribedC365OrWovPro
    }

    fun switchTo(tabIndex: Int) {
        // postValue can be called from any thread, but observers see the new index only after it
        // is delivered on the main thread.
        nowTabLiveData.postValue(tabIndex)
    }

    fun has3Project(): Boolean {
        return wovProjectRepository.getProjectCount() >= 3
    }

    /**
     * SP_TAG is both the preferences file name and the key. A missing key defaults to true, so the
     * first run writes false and sends the event once.
     */
    private fun checkIfFirstLaunch() {
        val preferences = context.getSharedPreferences(SP_TAG, Context.MODE_PRIVATE)
        val isFirst = preferences.getBoolean(SP_TAG, true)
        if (isFirst) {
            preferences.edit {
                putBoolean(SP_TAG, !isFirst)
            }
            send(Event.SHOULD_SHOW_TUTORIAL)
        }
    }

    enum class Event {
        SHOULD_SHOW_TUTORIAL,
    }

    companion object {
        private const val SP_TAG = "KEY_TUTORIAL_APP"
    }
}
