/*
 * Builds the sticker editor's state from two sources: a remote theme loader and local stickers
 * grouped by theme id, which are merged into one sticker list per theme. It also builds a list of
 * theme icons with a pro badge that depends on billing entitlement. Each MediatorLiveData reruns
 * one shared lambda whenever any of its sources emits. That lambda rereads the repositories'
 * current values instead of using the emitted one. The selected tab and index are plain fields,
 * each mirrored into its own LiveData by selectTab.
 */
package com.briribex.android.velderex.screen.editor.sticker

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository

class StickerEditorViewModel(
    wovPM: WovProjectRepository,
    val localStickerRepository: LocalStickerRepository,
    val remoteStickerRepository: StickerThemeLoader,
    val billingRepository: WovBillingRepository,
) : ViewModel() {

    var selectedIndex: Int = 0

    var stickerGroups: List<List<LocalStickerRepository.StickerOption>> = listOf()

    val stickerGroupsLiveData: MediatorLiveData<List<List<LocalStickerRepository.StickerOption>>> =
        MediatorLiveData()

    var selectedTab: Tab = Tab.CUSTOM

    val selectedTabLiveData: MutableLiveData<Tab> = MutableLiveData(selectedTab)

    val selectedIndexLiveData: MutableLiveData<Int> = MutableLiveData(selectedIndex)

    val iconItemsLiveData: MediatorLiveData<List<ThemeIconItem>> = MediatorLiveData()

    init {
        // Groups follow the order of the themes, and a theme with no local stickers gets an empty
        // list, so index i always matches theme i; e.g. themes [a, b] with stickers only for b
        // give [[], b's stickers].
        val updateStickerGroups = {
            val stickersByThemeId = localStickerRepository.stickersByTheme

            stickerGroups = remoteStickerRepository.themes.map { theme ->
                stickersByThemeId[theme.identifier] ?: listOf()
            }

            stickerGroupsLiveData.value = stickerGroups
        }
        stickerGroupsLiveData.addSource(
            remoteStickerRepository.themesLiveData,
            ArrayObserver(updateStickerGroups),
        )
        stickerGroupsLiveData.addSource(
            localStickerRepository.stickersByThemeData,
            MapObserver(updateStickerGroups),
        )

        val updateIconItems = {
            iconItemsLiveData.value =
                remoteStickerRepository.iconsLiveData.value?.map {
                    // The badge shows only for a pro icon while the feature is unavailable; a pro
                    // icon with canUseFeature() true gets showPro false.
                    ThemeIconItem(it.iconLink, it.isPro && !billingRepository.canUseFeature())
                } ?: listOf()
        }
        iconItemsLiveData.addSource(
            remoteStickerRepository.iconsLiveData,
            ListObserver(updateIconItems),
        )
        // The icons are recomputed when the entitlement flow emits, so badges update after a
        // purchase without a new icon list.
        iconItemsLiveData.addSource(
            billingRepository.canUseFeatureFlow.asLiveData(),
            BooleanObserver(updateIconItems),
        )
    }

    fun selectTab(tab: Tab, index: Int?) {
        selectedTab = tab
        selectedTabLiveData.value = selectedTab

        // The index is stored only for OFFICIAL with a non-null index; other tabs leave the
        // previous index untouched.
        if (selectedTab == Tab.OFFICIAL && index != null) {
            selectedIndex = index
            selectedIndexLiveData.value = selectedIndex
        }
    }

    enum class Tab {
        CUSTOM,
        OFFICIAL,
        ANIM,
        GIPHY,
    }

    data class ThemeIconItem(
        val iconLink: Any,
        val showPro: Boolean,
    )

    /**
     * Each of these observers ignores the emitted value and just reruns the callback it was given.
     */
    private class ArrayObserver<T>(private val onChange: () -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            onChange()
        }
    }

    private class MapObserver<T>(private val onChange: () -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            onChange()
        }
    }

    private class ListObserver<T>(private val onChange: () -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            onChange()
        }
    }

    private class BooleanObserver<T>(private val onChange: () -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            onChange()
        }
    }
}
