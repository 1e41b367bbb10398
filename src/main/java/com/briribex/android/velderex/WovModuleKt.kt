/*
 * Declares the Koin modules that wire the Room project database, preferences, billing, Firebase
 * analytics, remote config and the screen view models. Most entries are factories, so each lookup
 * builds a new instance. The database, FirebaseAnalytics and WovProjectRepository are singletons.
 * View models that need runtime values such as project ids read them positionally from the
 * parameters the caller passes. The project repository is defined in repoModule rather than
 * wovModule.
 */
@file:JvmName("WovModuleKt")

package com.briribex.android.velderex

import androidx.room.Room
import com.android.billingclient.api.BillingClient
import com.google.firebase.analytics.FirebaseAnalytics
import analytics2.EventBroadcaster
import com.briribex.android.velderex.analytics.FirebaseAnalyticsManager
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.remoteconfig.WovRemoteConfig
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import com.briribex.android.velderex.screen.editor.localimport.LocalImportViewModel
import com.briribex.android.velderex.screen.home.HomeViewModel
import com.briribex.android.velderex.screen.settings.SettingsViewModel
import app.navigation.MainViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import outline.OutlineEditorViewModel
import projectlist.ui.ProjectListViewModel
import projectlist.ui.ProjectMoreViewModel

val wovModule = module {
        // Each lookup asks the single database for its DAO, so every DAO works against the same
        // Room instance.
        factory { get<ProjectDatabase>().projectDao() }
        single {
            // The first argument resolves a Context from Koin, and the database file is named
            // project_database.
            Room.databaseBuilder(
                get(),
                ProjectDatabase::class.java,
                "project_database"
            ).run {
                // Without this, Room throws IllegalStateException when a query runs on the main
                // thread.
                allowMainThreadQueries()
                build()
            }
        }

        factory {
            WovPrefRepository(
                dataStore = androidContext().dataStore
            )
        }
        // The lambda returns an unbuilt BillingClient.Builder, and each call creates a fresh
        // builder.
        factory { WovBillingRepository(billingClientFactory = { BillingClient.newBuilder(androidContext()) }) }
        single { FirebaseAnalytics.getInstance(androidContext()) }
        factory { FirebaseAnalyticsManager(get()) }
        // Events go out through a broadcaster whose only logger is the Firebase manager.
        factory { EventBroadcaster(loggers = listOf(get<FirebaseAnalyticsManager>())) }
        factory { WovRemoteConfig() }

        factory { EditorEventHub() }

        factory {
            // Koin resolves the six positional get() calls by each constructor parameter's type.
            HomeViewModel(
                get(), get(), get(), get(), get(), get()
            )
        }
        factory {
            MainViewModel(
                billingRepo = get(),
                projectRepo = get(),
                prefRepo = get()
            )
        }
        factory {
            SettingsViewModel(
                prefRepository = get(),
                kdanCloudUser = get()
            )
        }
        factory {
            // Destructuring takes the first injected parameter, so callers must supply
            // parametersOf(listId).
            val (listId) = it
            ProjectListViewModel(
                listId = listId,
                projectRepo = get(),
                cloudFileManager = get(),
                kdanCloudUser = get()
            )
        }
        factory {
            val (projectId) = it
            ProjectMoreViewModel(
                billingRepo = get(),
                projectRepo = get(),
                projectId = projectId
            )
        }
        factory {
            ProjectSharedViewModel(
                eventMgr = get()
            )
        }
        factory {
            // The URIs come from the first injected parameter rather than from the graph.
            val (localUris) = it
            LocalImportViewModel(
                app = get(),
                localUris = localUris
            )
        }
        factory {
            OutlineEditorViewModel(
                projectRepo = get()
            )
        }
        factory {
            val (projectId) = it
            ExportProjectOutlineViewModel(
                billingRepo = get(),
                projectRepo = get(),
                projectId = projectId
            )
        }
        factory {
            val (projectId) = it
            // The second parameter is cast to String?, so parametersOf(projectId, null) gives a
            // null directory, while a non-String value throws ClassCastException.
            val outputDirPath = it[1] as String?
            ExportProjectVideoViewModel(
                projectId = projectId,
                outputDirPath = outputDirPath,
                app = get(),
                billingRepo = get(),
                projectRepo = get(),
                prefRepo = get()
            )
        }
    }

val repoModule = module {
    // Both constructor arguments are resolved by type from the loaded modules.
    single { WovProjectRepository(get(), get()) }
}
