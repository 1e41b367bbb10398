/*
 * Builds named analytics events from promo taps and sticker or text edits and hands them to the
 * shared EventBroadcaster. Every helper goes through sendEvent, so the broadcaster must be
 * constructed before any call. The edit loggers compare a sticker or text's previous state with
 * its new one, and send one event for each animation that changed.
 */
package analytics2

import android.os.Bundle
import org.koin.core.KoinComponent
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.iap.PromoType

class AnalyticsEvents : KoinComponent {

    companion object {

        /**
         * Reading the lateinit EventBroadcaster.instance before any broadcaster exists throws
         * UninitializedPropertyAccessException.
         */
        fun sendEvent(event: String, bundle: Bundle?) {
            EventBroadcaster.instance.dispatchEvent(event, bundle)
        }

        /**
         * For IAP promos the event text is the bundle key and firebaseEnum is the value. For other
         * promos the two are swapped, and the event name depends on access: if
         * canAccessC365OrWovPro is true, "Signup_Aft_Subsid" is sent.
         */
        fun logPromo(event: String?, promo: PromoType) {
            if (promo.isIap) {
                sendEvent("Subs_Btn_Upgrd", Bundle().also { it.putString(event, promo.firebaseEnum) })
            } else {
                sendEvent(
                    if (WovBillingRepository.instance.canAccessC365OrWovPro()) "Signup_Aft_Subsid" else "Signup_Bfr_Subsid",
                    Bundle().also { it.putString(promo.firebaseEnum, event) }
                )
            }
        }

        fun logStickerChange(old: ProjectSticker?, new: ProjectSticker) {
            if(old == null
                || old.positionX != new.positionX || old.positionX != new.positionX
                || old.positionX != new.positionX || old.positionX != new.positionX
            ) {
                // When old is null, as for a newly added sticker, this resize event is always
                // sent.
                sendEvent("Object_Btn_Resize_Sticker", null)
            }

            // When old is null, old?.inAnim is null, so any animation other than NONE counts as a
            // change; choosing NONE never logs.
            if (new.inAnim != AnimInOut.NONE && old?.inAnim != new.inAnim) {
                sendEvent("MainTool_Success_Sticker_In", Bundle().also {
                    it.putInt("animation", new.inAnim.eventIndex)
                })
            }
            if (new.outAnim != AnimInOut.NONE && old?.outAnim != new.outAnim) {
                sendEvent("MainTool_Success_Sticker_Out", Bundle().also {
                    it.putInt("animation", new.outAnim.eventIndex)
                })
            }
            if (new.overallAnim != AnimInPlace.NONE && old?.overallAnim != new.overallAnim) {
                sendEvent("MainTool_Success_Sticker_InPlace", Bundle().also {
                    it.putInt("animation", new.overallAnim.eventIndex)
                })
            }
        }

        /**
         * Follows the same rules as logStickerChange, but sends the Text event names.
         */
        fun logTextChange(old: ProjectText?, new: ProjectText) {
            if(old == null
                || old.positionX != new.positionX || old.positionX != new.positionX
                || old.positionX != new.positionX || old.positionX != new.positionX
            ) {
                sendEvent("Object_Btn_Resize_Text", null)
            }
            if (new.inAnim != AnimInOut.NONE && old?.inAnim != new.inAnim) {
                sendEvent("MainTool_Success_Text_In", Bundle().also {
                    it.putInt("animation", new.inAnim.eventIndex)
                })
            }
            if (new.outAnim != AnimInOut.NONE && old?.outAnim != new.outAnim) {
                sendEvent("MainTool_Success_Text_Out", Bundle().also {
                    it.putInt("animation", new.outAnim.eventIndex)
                })
            }
            if (new.overallAnim != AnimInPlace.NONE && old?.overallAnim != new.overallAnim) {
                sendEvent("MainTool_Success_Text_InPlace", Bundle().also {
                    it.putInt("animation", new.overallAnim.eventIndex)
                })
            }
        }


    }
}
