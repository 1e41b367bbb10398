package com.briribex.android.velderex

import analytics2.EventBroadcaster
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.cloud.KdanCloudKoinModule
import org.junit.rules.ExternalResource
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment

/**
 * Koin with the app's modules, as WovApplication starts them, for one test, with the analytics
 * broadcaster that the app's actions report to.
 */
class AppModules : ExternalResource() {
    lateinit var koin: Koin
        private set

    val repository: WovProjectRepository get() = koin.get()

    override fun before() {
        koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(wovModule, repoModule, KdanCloudKoinModule.cloudModule))
        }.koin
        koin.get<EventBroadcaster>()
    }

    override fun after() {
        stopKoin()
    }
}
