/*
 * Builds, once at construction, the fixed list of rows for a settings screen and exposes it
 * through itemsLiveData for the UI to observe. Each row carries a view type that picks its layout,
 * an optional Action for taps, and optional string and drawable resource ids for its title and
 * icon. The tracking row's selected flag is seeded from the preference repository's current value,
 * and switchTracking flips that preference in a coroutine tied to this ViewModel's lifetime.
 */
package com.briribex.android.velderex.screen.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.pref.WovPrefRepository
import com.briribex.cloud.screen.model.KdanCloudUser
import kotlinx.coroutines.launch

class SettingsViewModel(
    val prefRepo: WovPrefRepository,
    val user: KdanCloudUser,
) : ViewModel() {
    /**
     * Each Item's viewType decides how its row is drawn; in the list built below only one row uses
     * ITEM_TRACKING, and its selected flag holds the switch state.
     */
    enum class ViewType {
        HEADER, SECTION, ITEM, ITEM_TRACKING, FOOTER
    }

    data class Item(
        val viewType: ViewType,
        val action: Action? = null,
        val title: Int? = null,
        val img: Int? = null,
        var selected: Boolean = true
    )

    /**
     * GO_WO_PRO is attached to two rows, the header and the upgrade item, so both lead to the same
     * handling.
     */
    enum class Action {
        GO_WO_PRO, ACCOUNT, KNOWLEDGE, CONTACT, SHARE, RATE, FB, TWITTER, GO_KDAN, PRIVACY_POLICY
    }

    var items = ArrayList<Item>()
    val itemsLiveData = MutableLiveData(items)

    init {
        // Read once here and the list is not rebuilt later in this class, so the row's selected
        // value is a snapshot of the preference at construction.
        val allowTracking = prefRepo.allowTrackFlow.value

        items = ArrayList<Item>().apply {
            addAll(
                arrayOf(
                    Item(ViewType.HEADER, Action.GO_WO_PRO),
                    Item(ViewType.SECTION, title = R.string.manage),
                    Item(ViewType.ITEM, Action.ACCOUNT, R.string.account, R.drawable.ic_account),
                    Item(ViewType.SECTION, title = R.string.upgrade_options),
                    Item(
                        ViewType.ITEM,
                        Action.GO_WO_PRO,
                        R.string.creativity_365,
                        R.drawable.ic_try_c365
                    ),
                    Item(ViewType.SECTION, title = R.string.support),
                    Item(ViewType.ITEM, Action.CONTACT, R.string.contact_us, R.drawable.ic_contact),
                    Item(
                        ViewType.ITEM,
                        Action.KNOWLEDGE,
                        R.string.knowledge_base,
                        R.drawable.ic_knowledgebase
                    ),
                    Item(ViewType.SECTION, title = R.string.show_some_love),
                    Item(ViewType.ITEM, Action.SHARE, R.string.share_this_app, R.drawable.ic_share),
                    Item(ViewType.ITEM, Action.RATE, R.string.rate_us, R.drawable.ic_rateus),
                    Item(ViewType.SECTION, title = R.string.data_collection),
                    Item(
                        ViewType.ITEM_TRACKING,
                        title = R.string.allow_tracking,
                        img = R.drawable.ic_data_tracking,
                        selected = allowTracking
                    ),
                    Item(ViewType.SECTION, title = R.string.about),
                    Item(ViewType.ITEM, Action.FB, R.string.follow_fb, R.drawable.ic_fb_share),
                    Item(ViewType.ITEM, Action.TWITTER, R.string.follow_twitter, R.drawable.ic_twitter),
                    Item(ViewType.ITEM, action = Action.PRIVACY_POLICY, R.string.privacy_policy, R.drawable.ic_privacy_policy),
                    Item(ViewType.FOOTER, Action.GO_KDAN, R.string.declaration)
                )
            )
        }
        // items was replaced with a new list above, while itemsLiveData was created holding the
        // earlier empty list; without this assignment observers would see no rows.
        itemsLiveData.value = items
    }

    /**
     * Only the stored preference changes here; the selected flag of the tracking Item in items is
     * left as it was.
     */
    fun switchTracking() {
        viewModelScope.launch {
            prefRepo.switchAllowTracking()
        }
    }
}
