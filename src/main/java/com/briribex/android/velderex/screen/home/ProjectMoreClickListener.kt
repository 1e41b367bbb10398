/*
 * Handles the more button on the home project card. At click time it takes the recent project from
 * the fragment's view model. If that project is still processing, it shows a loading snackbar on
 * the given root view; otherwise it opens the project bottom dialog with the project's id under
 * "pID". With no recent project, a click does nothing.
 */
package com.briribex.android.velderex.screen.home

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.projectlist.ProjectItemView
import app.dialog.AppHelper
import app.ui.util.navigateDialogSafely

class ProjectMoreClickListener(
    private val itemView: ProjectItemView,
    private val fragment: HomeFragment,
    private val decorView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.viewModel.recentProject?.let { item ->
            if (item.isProcessing) {
                AppHelper.showSnackbar(
                    itemView.context,
                    decorView,
                    R.color.colorText,
                    R.string.kdan_cloud_module_loading
                )
            } else {
                fragment.findNavController().navigateDialogSafely(
                    R.id.project_more_bottom_dialog_fragment,
                    Bundle().apply { putString("pID", item.id) }
                )
            }
        }
    }
}
