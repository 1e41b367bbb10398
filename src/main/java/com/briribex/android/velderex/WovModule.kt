/*
 * Declares two Koin modules that together wire the app's dependency graph. wovModule holds the
 * app-wide singletons and every view model, and repoModule holds the project repository. Each
 * get() is resolved by its type from whatever modules are loaded, so both modules must be started
 * together for every definition to resolve. View models declared with a destructured parameter
 * expect the caller to pass those values, in the same order, through parametersOf.
 */
package com.briribex.android.velderex

import analytics2.EventBroadcaster
import analytics2.FirebaseLogger
import app.navigation.MainViewModel
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.model.remoteconfig.WovRemoteConfig
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.OutlineEditorViewModel
import com.briribex.android.velderex.screen.editor.localimport.LocalImportViewModel
import com.briribex.android.velderex.screen.home.HomeViewModel
import com.briribex.android.velderex.screen.editor.export.AnimProgressViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import com.briribex.android.velderex.screen.settings.SettingsViewModel
import com.briribex.android.velderex.screen.account.VerifyAccountViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import projectlist.ui.ProjectListViewModel
import projectlist.ui.ProjectMoreViewModel
import settingsui.DebugViewModel

/**
 * Koin module of the app: app-wide singletons followed by the view models. Where a Factory or
 * Definition file beside this one records a class's constructor, the definition is that file.
 */
val wovModule = module {

    // A single, so every consumer shares one database instance, created on first request.
    // androidContext() throws if Koin was started without an Android context.
    single { ProjectDatabase.create(androidContext()) }

    // The DAO is taken from the shared database singleton, so it is tied to that one instance. It
    // is registered under the return type of projectDao().
    single { get<ProjectDatabase>().projectDao() }

    single(definition = BillingRepositoryDefinition)

    single(definition = CloudFileManagerDefinition)

    single(definition = DataCenterV3HolderFactory)

    single(definition = CloudSyncViewModelFactory)

    single(definition = WovModuleFirebaseAnalyticsFactory)

    single(definition = WovModuleStickerRepositoryFactory)

    single(definition = WovModuleStickerThemeLoaderFactory)

    // The logger is held as its own singleton so that the broadcaster below and any direct
    // consumer receive the same instance.
    single { FirebaseLogger(get()) }

    // The broadcaster every analytics event goes through (EventBroadcaster.instance); Firebase is
    // its one listener.
    single { EventBroadcaster(listOf(get<FirebaseLogger>())) }

    single { WovRemoteConfig() }

    // Built from the application context's dataStore, so every screen reading preferences goes
    // through this one repository.
    single { WovPrefRepository(androidContext().dataStore) }

    // A single rather than a factory, so all editor view models share one hub and see the same
    // events. A per-request instance would isolate them from each other.
    single { EditorEventHub() }

    // The six get() calls are matched by constructor parameter type. A type that no loaded module
    // provides fails when the view model is created, not when the module is loaded.
    viewModel { HomeViewModel(get(), get(), get(), get(), get(), get()) }

    viewModel { SettingsViewModel(get(), get()) }

    viewModel { VerifyAccountViewModel(get()) }

    viewModel { MainViewModel(get(), get(), get()) }

    // The list's source type (1 local, 0 cloud) is the first parameter.
    viewModel { (sourceType: Int) -> ProjectListViewModel(sourceType, get(), get(), get()) }

    // The project's id is the first parameter.
    viewModel { (projectId: String) -> ProjectMoreViewModel(get(), get(), projectId) }

    // The import screen's tabs are the first parameter.
    viewModel { (tabs: List<String>) -> LocalImportViewModel(androidApplication(), tabs) }

    // The export screens: the project (and the video's name) come from their navigation arguments.
    viewModel { (projectId: String, projectName: String) -> ExportProjectVideoViewModel(projectId, projectName, get(), get(), get(), get()) }

    viewModel { (projectId: String) -> ExportProjectOutlineViewModel(get(), get(), projectId) }

    // It has no dependencies, so each owner gets a fresh instance with default state.
    viewModel { AnimProgressViewModel() }

    viewModel(definition = StickerGiphyViewModelDefinition)

    viewModel(definition = StickerEditorViewModelDefinition)

    viewModel(definition = StickerCustomViewModelDefinition)

    viewModel(definition = StickerDownloadViewModelDefinition)

    viewModel(definition = StickerPaintingViewModelDefinition)

    viewModel(definition = ImageCropViewModelFactory)

    viewModel(definition = TextEditorSharedViewModelFactory)

    viewModel(definition = TextAlignViewModelFactory)

    viewModel(definition = BraveVelViewModelFactory)

    viewModel(definition = MusicImportViewModelFactory)

    viewModel(definition = RecordViewModelFactory)

    viewModel(definition = CommentEditorViewModelDefinition)

    viewModel(definition = CommentContentViewModelDefinition)

    viewModel(definition = CommentItemViewModelDefinition)

    viewModel(definition = HelpViewModelDefinition)

    viewModel(definition = CloudUserViewModelFactory)

    viewModel(definition = TutorialViewModelFactory)

    viewModel(definition = DebugViewModelFactory)

    viewModel(definition = IapWoProViewModelFactory)

    viewModel(definition = IapC365ViewModelFactory)

    viewModel(definition = BackToSchoolViewModelFactory)

    viewModel(definition = BillingViewModelFactory)

    viewModel(definition = CampaignViewModelFactory)

    viewModel(definition = BelmeViaViewModelFactory)

    // Only the editor's single constructor dependency is resolved here. Any per-project data must
    // reach it some other way, because no parameter is declared.
    viewModel { OutlineEditorViewModel(get()) }

    viewModel(definition = AnimationViewModelFactory)

    // The text editor's font and style panels and the layers panel.
    viewModel(definition = TextFontViewModelFactory)

    viewModel(definition = TalleTorViewModelFactory)

    viewModel(definition = LayerSortViewModelFactory)

    // The editor's scene tools, transitions and ratio.
    viewModel(definition = TrimViewModelDefinition)

    viewModel(definition = DurationEditorViewModelDefinition)

    viewModel(definition = ElvoZoViewModelDefinition)

    viewModel(definition = VolumeEditorViewModelDefinition)

    viewModel(definition = WelteTorViewModelDefinition)

    viewModel(definition = FilterEditorViewModelDefinition)

    viewModel(definition = BackgroundEditorViewModelDefinition)

    viewModel(definition = TransitionViewModelDefinition)

    viewModel(definition = RatioViewModelDefinition)
}

val repoModule = module {
    // This module declares no dependencies of its own, so both get() calls must resolve from other
    // modules loaded alongside it, such as wovModule.
    single { WovProjectRepository(get(), get()) }
}
