/*
 * Shows a bottom-sheet menu with edit and delete entries for one project comment. The view model
 * is built from the "pID" and "commentIndex" arguments, and falls back to an empty id and index 0
 * when they are missing. onCreateView inflates the layout and builds the binding by hand,
 * onViewCreated attaches the menu listener, and onDestroyView drops the binding. So binding is
 * only non-null between those calls. Edit closes the sheet and opens the comment content screen
 * for the same index, while delete asks for confirmation first.
 */
package com.briribex.android.velderex.screen.editor.comment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import analytics2.EventBroadcaster
import app.ui.util.navigateDialogSafely
import app.velderex.comment.CommentItemViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.CommentMoreBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CommentMoreBottomDialogFragment : BottomSheetDialogFragment() {

    private val viewModel: CommentItemViewModel by viewModel {
        parametersOf(arguments?.getString("pID") ?: "", arguments?.getInt("commentIndex") ?: 0)
    }

    private var binding: CommentMoreBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context).inflate(R.layout.comment_more, null, false)
        // Throws with the missing ID's resource name if the layout lacks the navigation view, so
        // the binding never holds a null view.
        val navigationView = ViewBindings.findChildViewById<NavigationView>(view, R.id.comment_more_navigtion)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.comment_more_navigtion)
            )
        // The cast assumes the root of comment_more is a LinearLayout; any other root type throws
        // ClassCastException here.
        val layout = view as LinearLayout
        binding = CommentMoreBinding(layout, navigationView)

        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            commentMoreNavigtion.setNavigationItemSelectedListener(menuListener)
        }
    }

    private val menuListener = NavigationView.OnNavigationItemSelectedListener {
        when (it.itemId) {
            R.id.more_edit -> {
                // 編輯留言：開啟留言輸入頁
                EventBroadcaster.instance.dispatchEvent("MainTool_Btn_Edit_Comment", null)
                // Pops this sheet first, then opens the content screen and passes the comment's
                // index under the "index" key.
                findNavController().popBackStack()
                findNavController().navigateDialogSafely(R.id.comment_content_fragment, Bundle().apply {
                    putInt("index", viewModel.index)
                })
            }
            R.id.more_delete -> {
                // 刪除留言：詢問是否刪除，直接刪除
                context?.also { context ->
                    AlertDialog.Builder(context).apply {
                        setMessage(R.string.delete_comment_confirm_message)
                        // The cancel handler is empty, so pressing it only dismisses the dialog.
                        setNegativeButton(R.string.kdan_cloud_module_cancel) { _, _ -> }
                        setPositiveButton(R.string.delete, object:DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                EventBroadcaster.instance.dispatchEvent("MainTool_Delete_Comment", null)
                                viewModel.run {
                                    // Deletes using the project id and index the view model was
                                    // created with, and closes the sheet only after the call
                                    // returns.
                                    repository.deleteComment(projectId, index)
                                }
                                findNavController().popBackStack()
                            }
                        })
                    }.show()
                }
            }
        }
        true  // Return true to mark event be consumed
    }
}
