/*
 * Fills the view model from the default icon response. The 100 and 280 URL lists are posted to
 * observers, and the item list is replaced in place. Null entries are skipped, so the lists can
 * differ in length. A null list gives empty lists.
 */
package profile.ui

import com.briribex.cloud.retrofit.member.v4.data.icon.GetDefaultIconListData
import com.briribex.cloud.screen.profileInfo.ProfileInfoViewModel
import io.reactivex.functions.Consumer

class IconListConsumer(val model: ProfileInfoViewModel) : Consumer<GetDefaultIconListData> {

    override fun accept(response: GetDefaultIconListData) {
        model.icon100Urls.postValue(response.data?.mapNotNull { it?.iconUrl_100 } ?: emptyList())
        model.icon280Urls.postValue(response.data?.mapNotNull { it?.iconUrl_280 } ?: emptyList())
        model.defaultIconItems.run {
            clear()
            addAll(response.data?.mapNotNull { it } ?: emptyList())
        }
    }
}
