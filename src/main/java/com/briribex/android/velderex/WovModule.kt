package com.briribex.android.velderex

import app.animation.AnimationViewModel
import app.bravevel.BraveVelViewModel
import cloud.CloudViewModel
import app.wov.CloudSyncViewModel
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.briribex.android.velderex.model.cloudservice.CloudFileManager
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.android.velderex.model.project.ProjectDatabase
import com.briribex.android.velderex.model.remoteconfig.WovRemoteConfig
import com.briribex.android.velderex.screen.editor.EditorEventHub
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.editor.audio.MusicImportViewModel
import com.briribex.android.velderex.screen.editor.belmevia.BelmeViaViewModel
import com.briribex.android.velderex.screen.editor.comment.CommentEditorViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectOutlineViewModel
import com.briribex.android.velderex.screen.editor.export.ExportProjectVideoViewModel
import com.briribex.android.velderex.screen.editor.imagecrop.ImageCropViewModel
import com.briribex.android.velderex.screen.editor.localimport.LocalImportViewModel
import com.briribex.android.velderex.screen.editor.pod.background.BackgroundEditorViewModel
import com.briribex.android.velderex.screen.editor.pod.flip.WelteTorViewModel
import com.briribex.android.velderex.screen.editor.sticker.LocalStickerRepository
import com.briribex.android.velderex.screen.editor.sticker.StickerEditorViewModel
import com.briribex.android.velderex.screen.editor.sticker.StickerPaintingViewModel
import com.briribex.android.velderex.screen.editor.sticker.StickerCustomViewModel
import com.briribex.android.velderex.screen.editor.sticker.StickerDownloadViewModel
import com.briribex.android.velderex.screen.editor.sticker.StickerGiphyViewModel
import com.briribex.android.velderex.screen.editor.sticker.StickerThemeLoader
import com.briribex.android.velderex.screen.editor.text.TextEditorSharedViewModel
import com.briribex.android.velderex.screen.home.HomeViewModel
import com.briribex.android.velderex.screen.settings.SettingsViewModel
import com.briribex.cloud.retrofit.datacenter.v3.DataCenterV3Holder
import app.velderex.comment.CommentContentViewModel
import app.velderex.comment.CommentItemViewModel
import debug.DebugViewModel
import com.briribex.android.velderex.screen.editor.pod.duration.DurationEditorViewModel
import app.editor.filter.FilterEditorViewModel
import app.help.HelpViewModel
import app.iap.BackToSchoolViewModel
import app.iap.BillingViewModel
import app.iap.CampaignViewModel
import app.iap.IapC365ViewModel
import app.iap.IapWoProViewModel
import app.editor.layer.LayerSortViewModel
import app.navigation.CloudUserViewModel
import app.navigation.MainViewModel
import app.onboard.TutorialViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import outline.OutlineEditorViewModel
import projectlist.ui.ProjectListViewModel
import projectlist.ui.ProjectMoreViewModel
import nornetix.RatioViewModel
import record.RecordViewModel
import elvozo.observers.ElvoZoViewModel
import talletor.TextAlignViewModel
import talletor.TalleTorViewModel
import talletor.TextFontViewModel
import analytics2.EventBroadcaster
import analytics2.FirebaseLogger
import evvaza.TransitionViewModel
import editor.trim.observers.TrimViewModel
import app.volume.observers.VolumeEditorViewModel

/**
 * Koin module of the app: app-wide singletons followed by the view models.
 */
val wovModule = module {

    // Built lazily on the first request, and requires androidContext() to have been set in
    // startKoin before any screen asks for it.
    single { ProjectDatabase.create(androidContext()) }

    // The DAO comes from the single database and is itself single, so every consumer shares one
    // DAO bound to the same database instance.
    single { get<ProjectDatabase>().projectDao() }

    single {
        WovBillingRepository(androidApplication())
    }

    single {
        CloudFileManager(get())
    }

    single {
        DataCenterV3Holder()
    }

    // Declared with single rather than viewModel, so one CloudSyncViewModel serves every caller
    // for the life of the Koin container instead of one per ViewModelStoreOwner.
    single {
        CloudSyncViewModel()
    }

    single {
        LocalStickerRepository(get())
    }

    single {
        StickerThemeLoader(get())
    }

    single {
        Firebase.analytics
    }

    // FirebaseLogger, EventBroadcaster and WovRemoteConfig are Kotlin objects; these definitions
    // only expose the existing instance so that it can be injected by type with get().
    single {
        FirebaseLogger
    }

    single {
        EventBroadcaster
    }

    single {
        WovRemoteConfig
    }

    single {
        WovPrefRepository(get())
    }

    // One hub is shared by every consumer that injects EditorEventHub, so all editor screens see
    // the same instance.
    single {
        EditorEventHub()
    }

    // Each get() is resolved by the constructor parameter's type, not by position. Every such type
    // needs exactly one definition in a loaded module, or creating this view model fails at the
    // moment it is requested rather than at startup.
    viewModel { HomeViewModel(get(), get(), get(), get(), get()) }

    viewModel { SettingsViewModel() }

    viewModel { MainViewModel(get()) }

    viewModel { ProjectListViewModel(get(), get(), get(), get(), get()) }

    viewModel { OutlineEditorViewModel(get(), get(), get(), get()) }

    viewModel { ProjectMoreViewModel(get(), get(), get(), get()) }

    // A new instance is created per ViewModelStoreOwner. Screens share it only when they request
    // it from the same owner.
    viewModel { ProjectSharedViewModel() }

    viewModel { LocalImportViewModel(get(), get(), get(), get()) }

    viewModel { ExportProjectOutlineViewModel(get(), get(), get(), get(), get()) }

    viewModel { ExportProjectVideoViewModel(get(), get()) }

    viewModel { HelpViewModel() }

    viewModel { CommentContentViewModel(get(), get()) }

    viewModel { CommentEditorViewModel(get(), get()) }

    viewModel { CommentItemViewModel(get(), get()) }

    viewModel { RatioViewModel() }

    viewModel { TransitionViewModel() }

    viewModel { FilterEditorViewModel(get(), get()) }

    viewModel { TrimViewModel(get(), get()) }

    viewModel { ElvoZoViewModel(get(), get()) }

    viewModel { DurationEditorViewModel(get(), get()) }

    viewModel { WelteTorViewModel(get(), get()) }

    viewModel { VolumeEditorViewModel(get(), get()) }

    viewModel { BackgroundEditorViewModel(get(), get()) }

    viewModel { StickerDownloadViewModel(get()) }

    viewModel { StickerEditorViewModel(get(), get(), get()) }

    viewModel { StickerCustomViewModel() }

    viewModel { StickerGiphyViewModel(get()) }

    viewModel { StickerPaintingViewModel() }

    viewModel { AnimationViewModel(get(), get()) }

    viewModel { ImageCropViewModel(get(), get()) }

    viewModel { MusicImportViewModel(get(), get(), get()) }

    viewModel { BelmeViaViewModel(get(), get(), get(), get(), get()) }

    viewModel { LayerSortViewModel(get(), get()) }

    viewModel { RecordViewModel(get(), get(), get()) }

    viewModel { TextEditorSharedViewModel() }

    viewModel { TalleTorViewModel(get()) }

    viewModel { TextFontViewModel(get()) }

    viewModel { TextAlignViewModel(get()) }

    viewModel { BraveVelViewModel(get(), get(), get(), get()) }

    viewModel { IapWoProViewModel(get(), get(), get()) }

    viewModel { IapC365ViewModel(get(), get(), get(), get()) }

    viewModel { BackToSchoolViewModel(get(), get(), get()) }

    viewModel { CampaignViewModel(get(), get(), get()) }

    viewModel { CloudUserViewModel(get(), get(), get()) }

    viewModel { BillingViewModel(get(), get()) }

    viewModel { TutorialViewModel(get(), get(), get()) }

    // androidApplication() passes the Application held by the container, not an Activity context.
    viewModel { CloudViewModel(androidApplication(), get(), get()) }

    viewModel { DebugViewModel(get()) }
}
