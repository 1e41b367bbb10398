/*
 * Turns each editor status event into a UI action on the fragment. CancelledEvent places a
 * ToolTipDialog at the scene button with its bottom arrow under the button's center; FailedEvent
 * builds a feature popup whose go button runs an OpenStickerEditorAction; ProcessingEvent and
 * DoneEvent block and restore window touches around the loading view; ResetEvent rebuilds the
 * preview and may open the export menu.
 */
package com.briribex.android.velderex.screen.editor

import android.content.res.Resources
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.ToolTipDialog
import app.dialog.DialogActionListener
import app.dialog.DismissListener

/**
 * Reacts to editor status events with UI changes. Every non-null event is then marked handled
 * on the shared event channel, and null events are dropped entirely.
 */
class UiStatusObserver(
    val editorFragment: ProjectEditorFragment) : Observer<ProjectSharedViewModel.EditorEvent> {

    override fun onChanged(event: ProjectSharedViewModel.EditorEvent?) {
        if (event != null) {
            when (event) {
                ProjectSharedViewModel.EditorEvent.CancelledEvent -> {
                    // Without an activity or a binding no tooltip is shown, but the event is still
                    // consumed below.
                    if (editorFragment.activity != null) {
                        val binding = editorFragment.binding
                        if (binding != null) {
                            // getLocationInWindow fills this pair with the scene button's left and
                            // top edges in window pixels.
                            val location = intArrayOf(0, 0)
                            binding.editProjectMainIvScene.getLocationInWindow(location)

                            val w = binding.editProjectMainIvScene.measuredWidth
                            val context = editorFragment.requireContext()
                            val activity = editorFragment.requireActivity()
                            val tooltipDialog = ToolTipDialog(context, activity)

                            tooltipDialog.titleView.text = editorFragment.getString(R.string.guide_edit_pod_title)
                            tooltipDialog.contentText.text = editorFragment.getString(R.string.guide_edit_pod_description)

                            tooltipDialog.highlightViews.add(binding.editProjectMainIvScene)
                            // The arrow targets the button's horizontal center, for example a left
                            // edge of 900 and a width of 120 give 960, while the Y kept here is
                            // the button's top edge.
                            var tooltipViewCenterX = location[0] + w / 2
                            var tooltipViewCenterY = location[1]
                            val containerParams = tooltipDialog.container.layoutParams as RelativeLayout.LayoutParams
                            // The default offset of 16 is in dp, like the other offsets; it is
                            // converted to pixels once, when the margins are set below.
                            val containerOffset = 16f

                            // Starting from the 16 dp default means the middle branch below uses
                            // 16 dp on both sides.
                            var offsetLeft = containerOffset
                            var offsetRight: Float
                            when {
                                // A center in the right third, above 720 when usableWidth is 1080,
                                // shifts the box with 30 dp on the left and none on the right.
                                tooltipViewCenterX > (tooltipDialog.usableWidth - tooltipDialog.usableWidth / 3) -> {
                                    offsetLeft = 30f
                                    offsetRight = 0f
                                }
                                // A center in the left third, below 360 for the same width,
                                // mirrors that with 30 dp on the right.
                                tooltipViewCenterX < tooltipDialog.usableWidth / 3 -> {
                                    offsetLeft = 0f
                                    offsetRight = 30f
                                }
                                else -> {
                                    offsetRight = offsetLeft
                                }
                            }
                            val containerLayoutParam = tooltipDialog.container.layoutParams as RelativeLayout.LayoutParams
                            // Each dp value is scaled by the system density and rounded with +0.5,
                            // so 30 dp at density 2.625 becomes 79 px and 16 dp becomes 42 px.
                            containerLayoutParam.leftMargin = (offsetLeft * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                            containerLayoutParam.rightMargin = (offsetRight * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                            tooltipDialog.container.layoutParams = containerLayoutParam

                            // The Y becomes a bottom margin: with usableHeight 2000, a button top
                            // of 1800 and arrowHeight 20 it is 220, so the box ends that far above
                            // the parent's bottom edge.
                            tooltipViewCenterY = tooltipDialog.usableHeight - tooltipViewCenterY + tooltipDialog.arrowHeight
                            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            containerParams.bottomMargin = tooltipViewCenterY
                            // A negative center X leaves the bottom arrow where it is instead of
                            // passing it to positionArrow.
                            if (tooltipViewCenterX >= 0) {
                                tooltipDialog.positionArrow(tooltipDialog.bottomArrow, tooltipViewCenterX)
                            }

                            tooltipDialog.container.layoutParams = containerParams
                            tooltipDialog.show()
                        }
                    }
                }
                ProjectSharedViewModel.EditorEvent.FailedEvent -> {
                    // The action is created up front but runs only when the popup's go button is
                    // clicked, through the lambda given to DialogActionListener.
                    val listener = OpenStickerEditorAction(this)

                    // With no context no popup appears, though the event is still consumed.
                    editorFragment.context?.let {
                        val alertDialog = AlertDialog.Builder(it).create()
                        val dialogView = alertDialog.layoutInflater.inflate(R.layout.dialog_feature_popup, null)
                        dialogView.findViewById<TextView>(R.id.feature_popup_tv_title).setText(R.string.feature_giphy_title)
                        dialogView.findViewById<TextView>(R.id.feature_popup_tv_content).setText(R.string.feature_giphy_content)
                        // The static image is hidden and the Lottie view shown in its place,
                        // playing the feature_giphy.json asset.
                        dialogView.findViewById<ImageView>(R.id.feature_popup_iv).visibility = View.GONE
                        dialogView.findViewById<LottieAnimationView>(R.id.feature_popup_lottie).visibility = View.VISIBLE
                        dialogView.findViewById<LottieAnimationView>(R.id.feature_popup_lottie).setAnimation("feature_giphy.json")
                        val featureGo = dialogView.findViewById<TextView>(R.id.feature_popup_tv_go)
                        featureGo?.setOnClickListener(
                            DialogActionListener(
                                alertDialog,
                                R.string.feature_giphy_title,
                                R.string.feature_giphy_content,
                                null,
                                "feature_giphy.json",
                                { listener() }
                            )
                        )
                        val featureLater = dialogView.findViewById<TextView>(R.id.feature_popup_tv_later)
                        featureLater?.setOnClickListener(DismissListener(alertDialog))

                        alertDialog.setView(dialogView)
                        val window = alertDialog.window
                        window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
                        alertDialog.show()
                    }

                }
                ProjectSharedViewModel.EditorEvent.ProcessingEvent -> {
                    // Touches stay blocked and the loading view visible until a DoneEvent reverses
                    // both.
                    editorFragment.activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    )
                    // Unlike the tooltip branch, the binding is forced non-null here and in
                    // DoneEvent, so these events throw if the view is gone.
                    val binding = editorFragment.binding!!
                    val loadingView = binding.editProjectLoadingView
                    loadingView.visibility = View.VISIBLE
                }
                ProjectSharedViewModel.EditorEvent.DoneEvent -> {
                    editorFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    val binding = editorFragment.binding!!
                    val loadingView = binding.editProjectLoadingView
                    loadingView.visibility = View.GONE
                }
                ProjectSharedViewModel.EditorEvent.ResetEvent -> {
                    // The preview is set up first, then PreviewPlayRunnable is posted to
                    // previewView so it runs on a later UI-thread pass; nothing is posted when
                    // previewView is null.
                    editorFragment.setupPreview()
                    editorFragment.previewView?.post(PreviewPlayRunnable(this))
                    // requireArguments throws if the fragment has no arguments; doExport decides
                    // whether the export menu opens after the reset.
                    val args = ProjectEditorFragmentArgs.fromBundle(editorFragment.requireArguments())
                    if (args.doExport) {
                        editorFragment.showExportMenu()
                    }
                }
                else -> {
                }
            }

            // Consumption happens only after the branch returns normally, so an exception thrown
            // above leaves the event unconsumed.
            editorFragment.sharedViewModel.eventChannel.consume(event)

        }
    }
}
