/*
 * Shows a bottom sheet of actions for one project: a header with its cover and name, and a menu
 * that deletes, duplicates, exports or renames it. The project id goes from the fragment arguments
 * into the view model's currentProjectID in onCreateDialog, and the view model's project calls all
 * use that id afterwards. Each menu pick logs an analytics event and starts its action, and then
 * the sheet dismisses itself. Delete and rename open their own dialogs to finish the work.
 */
package com.briribex.android.velderex.screen.project

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.analytics.AnalyticsUtil
import com.briribex.android.velderex.screen.main.MainFragmentDirections
import com.briribex.android.velderex.screen.utils.WovUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Project id is passed to the constructor, kept in the arguments so that the framework can rebuild
 * the sheet, and copied into the view model when the dialog is created.
 */
class ProjectMoreBottomDialogFragment() : BottomSheetDialogFragment(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Keeps the id in arguments rather than a field, because the framework recreates fragments
     * through the no-arg constructor and only the arguments survive.
     */
    constructor(pID: String) : this() {
        arguments = bundleOf("pID" to pID)
    }

    /**
     * Reads the id from the arguments on every access; a missing key gives an empty string instead
     * of null.
     */
    val pID: String get() = requireArguments().getString("pID").orEmpty()

    /**
     * Koin supplies this view model scoped to this fragment. Its currentProjectID must be set
     * before any project lookup.
     */
    private val viewModel: ProjectMoreViewModel by viewModel()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must run before the cover and name lookups below, which find the project by this id.
        viewModel.currentProjectID = pID
        val contentView = dialog.layoutInflater.inflate(R.layout.dialog_project_more, null)
        dialog.setContentView(contentView)
        // getProjectCoverPath returns either the cover's file path or, when there is no project, a
        // drawable resource id. Glide loads either kind and crops it to a circle.
        Glide.with(contentView.findViewById<ImageView>(R.id.project_more_iv))
            .load(viewModel.getProjectCoverPath())
            .circleCrop()
            .into(contentView.findViewById<ImageView>(R.id.project_more_iv))
        contentView.findViewById<TextView>(R.id.project_more_tv_title).let {
            it.text = viewModel.getProjectName()
        }
        // Sends menu taps to onNavigationItemSelected in this fragment.
        contentView.findViewById<NavigationView>(R.id.project_more_navigtion)
            .setNavigationItemSelectedListener(this)


        return dialog
    }

    /**
     * Always returns true, so the tapped item counts as handled. Whichever branch ran, the
     * dismiss() at the end closes the sheet.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more_delete -> {
                AnalyticsUtil.logEvent("Proj_Btn_Delete")
                context?.let {
                    // The project is deleted only from the positive button; the negative button
                    // just dismisses.
                    AlertDialog.Builder(it).setMessage(R.string.delete_project_confirm_message)
                        .setNegativeButton(R.string.kdan_cloud_module_cancel,
                            object : DialogInterface.OnClickListener{
                                override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                                    dismiss()
                                }
                            }
                        )
                        .setPositiveButton(R.string.delete, object : DialogInterface.OnClickListener{
                            override fun onClick(di: DialogInterface, which: Int) {
                                viewModel.deleteProject()
                                dismiss()

                            }
                        })
                        .show()
                }

            }
            R.id.more_duplicate -> {
                AnalyticsUtil.logEvent("Proj_Btn_Duplicate")

                // Example: an unsubscribed user with 3 projects gets the unlimited-project promo
                // and no copy is made. With 2 projects, or with any count when subscribed, the
                // duplicate runs.
                if (!viewModel.getUserSubscribed() && viewModel.has3Project()) {
                    activity?.supportFragmentManager?.let {
                        WovUtils.showPromoPopup(
                            it,
                            WovUtils.PromoType.UNLIMITED_PRJ
                        )
                    }
                } else {
                    viewModel.duplicateProject()
                }
            }
            R.id.more_export -> {
                AnalyticsUtil.logEvent("Proj_Btn_Export")

                // Each host screen has its own action to the editor. Navigating with an action the
                // current destination does not have throws, so the catch retries with the main
                // screen's action.
                try {
                    //可能是ProjectListFragment进入的，也可能是MainFragment进入的
                    findNavController().navigate(
                        ProjectListFragmentDirections.actionMyProjectToProjectEditor(pID,true)
                    )

                } catch (e: Exception) {
                    findNavController().navigate(
                        MainFragmentDirections.actionMainToProjectEditor(pID,true)
                    )

                }
            }
            R.id.more_rename -> {
                AnalyticsUtil.logEvent("Proj_Btn_Rename")
                context?.let {
                    // Done and Cancel are buttons inside the custom layout, not AlertDialog
                    // buttons, so a failed name check can leave the dialog open.
                    val dialog = AlertDialog.Builder(it).create()
                    val contentView = dialog.layoutInflater.inflate(R.layout.dialog_rename_edit_text, null)
                    // Prefills the field with the current project name.
                    contentView.findViewById<AppCompatEditText>(R.id.rename_et_input)
                        .setText(viewModel.getProjectName())
                    contentView.findViewById<Button>(R.id.rename_btn_done).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(view: View?) {
                            val newName =
                                contentView.findViewById<AppCompatEditText>(R.id.rename_et_input).text.toString()
                            // An empty or taken name shows a snackbar and keeps the dialog open.
                            // Only a non-empty, free name renames the project and closes the
                            // dialog. For example, a name that isNameTaken accepts as taken only
                            // shows the message.
                            if (newName.isEmpty()) {
                                WovUtils.showSnack(
                                    dialog.context,
                                    contentView,
                                    R.color.colorText,
                                    R.string.enter_new_name
                                )
                            } else if (viewModel.isNameTaken(newName)) {
                                WovUtils.showSnack(
                                    dialog.context,
                                    contentView,
                                    R.color.colorText,
                                    R.string.name_taken_message
                                )
                            } else {
                                viewModel.renameProject(newName)
                                dialog.dismiss()
                            }
                        }
                    })

                    contentView.findViewById<Button>(R.id.rename_btn_cancel).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(view: View?) {
                            dialog.dismiss()
                        }
                    })
                    dialog.setView(contentView)
                    dialog.window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
                    dialog.show()
                }
            }
        }
        // Runs after every branch. The delete and rename dialogs were already built from the
        // context captured above, so they stay on screen after the sheet closes.
        dismiss()
        return true

    }


    companion object {
        private const val TAG_PROJECT_MORE_BOTTOM_DIALOG = "tagProjectMoreBottomDialog"
        /**
         * Shows nothing if the activity is null. showNow adds the sheet right away under a fixed
         * tag.
         */
        fun showInActivity(activity: FragmentActivity?, pID: String) {
            activity?.supportFragmentManager?.let {
                ProjectMoreBottomDialogFragment(pID).showNow(
                    it,
                    TAG_PROJECT_MORE_BOTTOM_DIALOG
                )
            }
        }
    }
}
