/*
 * Turns editor, purchase, promo and share actions into named analytics events and sends each
 * through logEvent to the shared EventBroadcaster. Each helper first maps its inputs (SKU,
 * animation enums, tool identifier and position, promo type) to an event name, and returns without
 * logging when no mapping applies. Optional Bundles carry the detail, such as an animation's
 * eventIndex or the purchase path. The helpers are companion functions with no state of their own;
 * promo logging reads the current subscription state from the billing repository.
 */
package com.briribex.android.velderex.analytics

import analytics2.EventBroadcaster
import android.os.Bundle

import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.editor.export.VideoShareFunction
import com.briribex.android.velderex.screen.editor.layer.LayerItem
import com.briribex.android.velderex.screen.iap.PromoType

import org.koin.core.KoinComponent

class AnalyticsUtil : KoinComponent {
    companion object {

        /**
         * Every helper in this class ends here. The data Bundle may be null for events that have
         * no parameters.
         */
        fun logEvent(event: String, data: Bundle? = null) {
            EventBroadcaster.instance.dispatchEvent(event, data)
        }

        /**
         * Logs under Subs_Purchase_Upgrd, with the mapped name as the bundle key and the path as
         * its value; for example, the monthly pro SKU with path p gives {SuccessMth_Pro: p}.
         */
        fun logPurchaseEnd(sku: String, path: String?) {
            // A null path ends the call before the SKU lookup, so nothing is logged.
            path ?: return
            // An unmatched SKU returns from the whole function inside the when. Pro SKUs map to
            // Success names and C365 SKUs map to Trial names.
            val eventName = when (sku) {
                WovBillingRepository.IabProduct.WO_PRO_ANNUAL.skuName -> "SuccessYear_Pro"
                WovBillingRepository.IabProduct.WO_PRO_QUARTERLY.skuName -> "SuccessQtr_Pro"
                WovBillingRepository.IabProduct.WO_PRO_MONTHLY.skuName -> "SuccessMth_Pro"
                WovBillingRepository.IabProduct.WO_C365_ANNUAL.skuName -> "TrialYear_C365"
                WovBillingRepository.IabProduct.WO_C365_QUARTERLY.skuName -> "TrialQtr_C365"
                WovBillingRepository.IabProduct.WO_C365_MONTHLY.skuName -> "TrialMth_C365"
                else -> return
            }
            logEvent("Subs_Purchase_Upgrd", Bundle().also {
                it.putString(eventName, path)
            })
        }

        /**
         * Compares a sticker's previous state with its new one and logs one event per detected
         * change. It checks resize first, then the in, out and in-place animations, and each
         * animation event carries the new value's eventIndex.
         */
        fun logStickerSetEvent(oriObj: ProjectSticker?, newObj: ProjectSticker) {

            // A null original always logs the resize event.
            if (oriObj == null || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX) {
                logEvent("Object_Btn_Resize_Sticker")
            }

            // Logs only when the new animation is not NONE and differs from the old one. With a
            // null original, oriObj?.inAnim is null, so any non-NONE inAnim logs
            // MainTool_Success_Sticker_In.
            if (newObj.inAnim != AnimInOut.NONE && oriObj?.inAnim != newObj.inAnim) {
                logEvent("MainTool_Success_Sticker_In", Bundle().also {
                            it.putInt("animation", newObj.inAnim.eventIndex)
                        })
            }

            if (newObj.outAnim != AnimInOut.NONE && oriObj?.outAnim != newObj.outAnim) {
                logEvent("MainTool_Success_Sticker_Out", Bundle().also {
                            it.putInt("animation", newObj.outAnim.eventIndex)
                        })
            }

            // AnimInPlace has its own NONE value, so this check compares against that value and
            // not AnimInOut.NONE.
            if (newObj.overallAnim != AnimInPlace.NONE && oriObj?.overallAnim != newObj.overallAnim) {
                logEvent("MainTool_Success_Sticker_InPlace", Bundle().also {
                            it.putInt("animation", newObj.overallAnim.eventIndex)
                        })
            }

        }

        /**
         * Uses the same change-driven checks as logStickerSetEvent, with Text in every event name.
         */
        fun logTextObjSetEvent(oriObj: ProjectText?, newObj: ProjectText) {
            if (oriObj == null || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX
                    || oriObj.positionX != newObj.positionX) {
                logEvent("Object_Btn_Resize_Text")
            }

            if (newObj.inAnim != AnimInOut.NONE && oriObj?.inAnim != newObj.inAnim) {
                logEvent("MainTool_Success_Text_In", Bundle().also {
                            it.putInt("animation", newObj.inAnim.eventIndex)
                        })
            }

            if (newObj.outAnim != AnimInOut.NONE && oriObj?.outAnim != newObj.outAnim) {
                logEvent("MainTool_Success_Text_Out", Bundle().also {
                            it.putInt("animation", newObj.outAnim.eventIndex)
                        })
            }

            if (newObj.overallAnim != AnimInPlace.NONE && oriObj?.overallAnim != newObj.overallAnim) {
                logEvent("MainTool_Success_Text_InPlace", Bundle().also {
                            it.putInt("animation", newObj.overallAnim.eventIndex)
                        })
            }
        }

        /**
         * The identifier picks the toolbar group. 2000 maps pod tool modes, 1000 maps main tool
         * modes, and 3000 ignores the mode and maps positions 0 to 3 to an import source. Anything
         * else, including null, yields null, and nothing is logged. For example, identifier 3000
         * with position 2 logs PodTool_Imprt_KC.
         */
        fun logMainFuncClickEvent(position: Int, modeFunctionId: ModeFunction.Companion.EditMode, identifier: Int?) {
            when (identifier) {
                2000 -> when (modeFunctionId) {
                    ModeFunction.Companion.EditMode.POD_TRIM -> "PodTool_Btn_Trim"
                    ModeFunction.Companion.EditMode.POD_BACKGROUND -> "PodTool_Btn_Background"
                    ModeFunction.Companion.EditMode.POD_FILTER -> "PodTool_Btn_Filter"
                    ModeFunction.Companion.EditMode.POD_SPEED -> "PodTool_Btn_Speed"
                    ModeFunction.Companion.EditMode.POD_VOLUME -> "PodTool_Btn_Volume"
                    else -> null
                }
                1000 -> when (modeFunctionId) {
                    ModeFunction.Companion.EditMode.LAYER_CAPTION -> "MainTool_Btn_Caption"
                    ModeFunction.Companion.EditMode.LAYER_TEXT -> "MainTool_Btn_Text"
                    ModeFunction.Companion.EditMode.LAYER_STICKER -> "MainTool_Btn_Sticker"
                    ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT -> "MainTool_Btn_Music"
                    ModeFunction.Companion.EditMode.LAYER_RECORD -> "MainTool_Btn_Recording"
                    ModeFunction.Companion.EditMode.RATIO -> "MainTool_Btn_Ratio"
                    ModeFunction.Companion.EditMode.LAYER -> "MainTool_Btn_Layer"
                    ModeFunction.Companion.EditMode.COMMENT -> "MainTool_Btn_Comment"
                    ModeFunction.Companion.EditMode.OUTLINE -> "MainTool_Btn_Outline"
                    else -> null
                }
                3000 -> when (position) {
                    0 -> "PodTool_Imprt_Photos"
                    1 -> "PodTool_Imprt_Camera"
                    2 -> "PodTool_Imprt_KC"
                    3 -> "PodTool_Imprt_Browse"
                    else -> null
                }
                else -> null
            }?.let(::logEvent)
        }

        /**
         * modeFunctionId is typed Any and is matched by equality against EditMode values, so any
         * other object falls through to null and logs nothing.
         */
        fun logLayerFuncClickEvent(position: Int, modeFunctionId: Any, identifier: Int?, selectedItemType: LayerItem.LayerType?) {
            (when (identifier) {
                // Under 2000 the position picks the action. 0 is edit by mode. 1 copies text or
                // stickers but deletes music or recordings. 2 deletes text or stickers and logs
                // nothing for music or recordings. For example, position 1 with MUSIC logs
                // LayerTool_Btn_Delete_Music.
                2000 -> when (position) {
                    0 -> when (modeFunctionId) {
                        ModeFunction.Companion.EditMode.LAYER_STICKER -> "LayerTool_Btn_Edit_Sticker"
                        ModeFunction.Companion.EditMode.LAYER_TEXT -> "LayerTool_Btn_Edit_Text"
                        ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT -> "LayerTool_Btn_Edit_Music"
                        ModeFunction.Companion.EditMode.LAYER_RECORD -> "LayerTool_Btn_Edit_Record"
                        else -> null
                    }
                    1 -> when (selectedItemType) {
                        LayerItem.LayerType.TEXT -> "LayerTool_Btn_Copy_Text"
                        LayerItem.LayerType.MUSIC -> "LayerTool_Btn_Delete_Music"
                        LayerItem.LayerType.STICKER -> "LayerTool_Btn_Copy_Sticker"
                        LayerItem.LayerType.RECORD -> "LayerTool_Btn_Delete_Record"
                        else -> null
                    }
                    2 -> when (selectedItemType) {
                        LayerItem.LayerType.TEXT -> "LayerTool_Btn_Delete_Text"
                        LayerItem.LayerType.MUSIC -> null
                        LayerItem.LayerType.STICKER -> "LayerTool_Btn_Delete_Sticker"
                        LayerItem.LayerType.RECORD -> null
                        else -> null
                    }
                    else -> null
                }
                // Identifier 1000 logs a creation event keyed by mode, regardless of position or
                // selected type.
                1000 -> when (modeFunctionId) {
                    ModeFunction.Companion.EditMode.LAYER_STICKER -> "LayerTool_Crt_Sticker"
                    ModeFunction.Companion.EditMode.LAYER_TEXT -> "LayerTool_Crt_Text"
                    ModeFunction.Companion.EditMode.LAYER_MUSIC_IMPORT -> "LayerTool_Crt_Music"
                    ModeFunction.Companion.EditMode.LAYER_RECORD -> "LayerTool_Crt_Recording"
                    else -> null
                }
                else -> null
            })?.run { logEvent(this) }
        }

        /**
         * IAP promos log Subs_Btn_Upgrd with the caller's key as the bundle key and firebaseEnum
         * as the value. Other promos swap that pair and pick the event name by subscription state:
         * Signup_Aft_Subsid if subscribed, otherwise Signup_Bfr_Subsid.
         */
        fun logPromoEvent(key: String, promo: PromoType) {
            if (promo.isIap) {
                logEvent("Subs_Btn_Upgrd",
                        Bundle().also { it.putString(key, promo.firebaseEnum) })
            } else {
                logEvent(
                        "Signup_${if (isUserSubscribed()) "Aft" else "Bfr"}_Subsid",
                        Bundle().also { it.putString(promo.firebaseEnum, key) })
            }
        }

        /**
         * The share target's eventName is sent as item_name in a single Share_Btn_Items event.
         */
        fun logShareVideo(app: VideoShareFunction.Companion.ShareEnum) {
            logEvent("Share_Btn_Items", Bundle().apply {
                putString("item_name", app.eventName)
            })
        }

        /**
         * Read on each call, so the Signup event name follows the billing state at logging time.
         */
        private fun isUserSubscribed() = WovBillingRepository.instance.hasSubscribedC365OrWovPro
    }
}
