/*
 * A bottom sheet of actions for one project, whose id comes from the "pID" argument and is passed
 * to the view model on creation. onCreateDialog fills in the cover and name and routes the view
 * model's events to the loading dialog and to dismissing the sheet. Each menu item logs an
 * analytics event first. Delete asks for confirmation, duplicate may open a promo instead, and
 * export selects the project and opens the editor. Rename opens a separate dialog and closes the
 * sheet.
 */
package com.briribex.android.velderex.screen.projectlist

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import analytics2.EventBroadcaster
import app.dialog.AppHelper
import app.ui.util.navigateDialogSafely
import app.ui.util.navigateTo
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.WovProjectRepository
import com.briribex.android.velderex.screen.iap.PromoType
import com.briribex.android.velderex.screen.main.MainFragmentDirections
import com.briribex.android.velderex.screen.popup.SimpleLoadingDialogFragment
import com.briribex.android.velderex.screen.project.ProjectListFragmentDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import projectlist.ui.KeyboardToggler
import projectlist.ui.ProjectMoreViewModel

/**
 * The project "more" sheet (navigation destination project_more_bottom_dialog_fragment, argument
 * "pID"): rename, duplicate, delete and export one project.
 */
class ProjectMoreBottomDialogFragment : BottomSheetDialogFragment(),
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read lazily, on first use after the arguments are attached. A missing argument gives an
     * empty id.
     */
    private val pID: String by lazy { requireArguments().getString("pID").orEmpty() }

    /**
     * The id is handed to the view model's Koin definition as its parameter.
     */
    private val viewModel: ProjectMoreViewModel by viewModel { parametersOf(pID) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = dialog.layoutInflater.inflate(R.layout.dialog_project_more, null)
        dialog.setContentView(contentView)
        val cover = contentView.findViewById<ImageView>(R.id.project_more_iv)
        Glide.with(cover).load(viewModel.getProjectCoverPath()).circleCrop().into(cover)
        contentView.findViewById<TextView>(R.id.project_more_tv_title).text = viewModel.getProjectName()
        contentView.findViewById<NavigationView>(R.id.project_more_navigtion)
            .setNavigationItemSelectedListener(this)

        // The sheet itself is the lifecycle owner. Each non-null event is handled and then passed
        // back to consume.
        viewModel.events.eventLiveData.observe(this, Observer { event ->
            when (event) {
                // The loading dialog lives in the parent's fragment manager rather than in the
                // sheet's own.
                ProjectMoreViewModel.Event.ShowLoading -> SimpleLoadingDialogFragment.showLoading(parentFragmentManager)
                ProjectMoreViewModel.Event.HideLoading -> SimpleLoadingDialogFragment.dismissLoading(parentFragmentManager)
                ProjectMoreViewModel.Event.Dismiss -> dismiss()
                null -> {}
            }
            event?.let { viewModel.events.consume(it) }
        })
        return dialog
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.more_delete -> {
                EventBroadcaster.instance.dispatchEvent("Proj_Btn_Delete", null)
                // Cancelling closes the sheet. Confirming only launches the deletion in the view
                // model's scope, so on that path the sheet is closed only by a Dismiss event.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_project_confirm_message)
                    .setNegativeButton(R.string.kdan_cloud_module_cancel) { _, _ -> dismiss() }
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.viewModelScope.launch { viewModel.runDeleteProject() }
                    }
                    .show()
            }
            R.id.more_duplicate -> {
                EventBroadcaster.instance.dispatchEvent("Proj_Btn_Duplicate", null)
                if (viewModel.canDuplicate()) {
                    viewModel.viewModelScope.launch { viewModel.runDuplicateProject() }
                } else {
                    // Free users with 3 or more projects get the unlimited-projects promo instead.
                    val navController = findNavController()
                    // The sheet is popped before the promo dialog is opened. The promo type
                    // travels as the enum constant's name.
                    navController.popBackStack()
                    navController.navigateDialogSafely(
                        R.id.promo_popup_dialog_in_main,
                        Bundle().apply { putString("promoType", PromoType.UNLIMITED_PRJ.name) }
                    )
                }
            }
            R.id.more_export -> {
                EventBroadcaster.instance.dispatchEvent("Proj_Btn_Export", null)
                // The editor opens the selected project. The sheet leaves the back stack first, so
                // the screen under it (the "view all" list or the main screen) takes its action.
                WovProjectRepository.selectProject(pID)
                val navController = findNavController()
                navController.popBackStack()
                navController.navigateTo(ProjectListFragmentDirections.actionMyProjectToProjectEditor(pID, true))
                navController.navigateTo(MainFragmentDirections.actionMainToProjectEditor(pID, true))
            }
            R.id.more_rename -> {
                EventBroadcaster.instance.dispatchEvent("Proj_Btn_Rename", null)
                // The rename dialog is a separate AlertDialog. It is shown while the fragment
                // still has a context, and only then is the sheet dismissed.
                showRenameDialog()
                dismiss()
            }
        }
        // Every item, known or not, is reported as handled.
        return true
    }

    private fun showRenameDialog() {
        // The dialog is created first so its layoutInflater can inflate the content. The view is
        // attached with setView only after the buttons are wired.
        val dialog = AlertDialog.Builder(requireContext()).create()
        val contentView = dialog.layoutInflater.inflate(R.layout.dialog_rename_edit_text, null)
        val input = contentView.findViewById<AppCompatEditText>(R.id.rename_et_input)
        input.setText(viewModel.getProjectName())
        contentView.findViewById<Button>(R.id.rename_btn_done).setOnClickListener {
            // The name is checked as typed, with no trimming, so only a truly empty field counts
            // as empty.
            val newName = input.text.toString()
            // The dialog stays open on an empty or taken name.
            when {
                newName.isEmpty() ->
                    AppHelper.showSnackbar(dialog.context, contentView, R.color.colorText, R.string.enter_new_name)
                viewModel.isNameTaken(newName) ->
                    AppHelper.showSnackbar(dialog.context, contentView, R.color.colorText, R.string.name_taken_message)
                else -> {
                    viewModel.renameProject(newName)
                    // The toggler is posted to the field's queue, so it runs after the click has
                    // been handled.
                    input.post(KeyboardToggler(this, false, input))
                    dialog.dismiss()
                }
            }
        }
        contentView.findViewById<Button>(R.id.rename_btn_cancel).setOnClickListener {
            input.post(KeyboardToggler(this, false, input))
            dialog.dismiss()
        }
        dialog.setView(contentView)
        dialog.window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)
        dialog.show()
        // The field gets focus before the toggler is posted with true. Posting lets it run after
        // show() has put the dialog on screen.
        input.requestFocus()
        input.post(KeyboardToggler(this, true, input))
    }
}
