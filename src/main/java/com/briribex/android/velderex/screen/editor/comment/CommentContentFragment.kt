/*
 * Edits the text of one comment in a full-screen dialog and saves it into the current project. The
 * comment index from the navigation arguments selects which comment the Koin-provided
 * CommentContentViewModel holds, while ProjectSharedViewModel is shared across the project editor
 * navigation graph. The view binding exists only between onCreateView and onDestroyView. Saving
 * writes through the repository, refreshes the project, then closes the dialog.
 */
package com.briribex.android.velderex.screen.editor.comment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import app.velderex.comment.CommentContentObserver
import app.velderex.comment.CommentContentViewModel
import app.velderex.comment.CommentListObserver
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorCommentContentBinding
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CommentContentFragment : BaseFullScreenDialogFragment() {

    var binding: FragmentEditorCommentContentBinding? = null

    val projectViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)

    /**
     * The comment index is read from the arguments and passed to the view model as a creation
     * parameter.
     */
    val commentViewModel: CommentContentViewModel by viewModel { parametersOf(CommentContentFragmentArgs.fromBundle(requireArguments()).index) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 加入進退場動畫
        return createDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return FragmentEditorCommentContentBinding.inflate(LayoutInflater.from(context))
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding views after they are destroyed, so
        // any binding!! access after this point throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        binding!!.editorCommentContentToolbar.apply {
            setNavigationIcon(R.drawable.ic_close_x)
            setNavigationOnClickListener { findNavController().navigateUp() }
        }

        // Save comment to list.
        binding!!.editorCommentContentIvRight.setOnClickListener {
            val projectId = projectViewModel.projectId
            val newText = binding!!.editorCommentContentTvContent.text.toString()
            // When no comment is loaded, nothing is written, but the project is still refreshed
            // and the dialog still closes.
            commentViewModel.comment?.let {
                it.contentText = newText
                val index = commentViewModel.commentIndex
                // A negative index marks a new comment to insert; for example, -1 inserts, while 2
                // updates the comment at position 2.
                if (index < 0) {
                    commentViewModel.repository.insertComment(projectId, it)
                } else {
                    commentViewModel.repository.updateComment(projectId, index, it)
                }
            }
            // The editor's comment list is fed from its project.
            projectViewModel.refreshProject()
            findNavController().navigateUp()
        }

        // Observer
        projectViewModel.projectLiveData.observe(viewLifecycleOwner, CommentListObserver(this))
        // Both observers are bound to viewLifecycleOwner, so they stop when the view, and with it
        // the binding, is destroyed.
        commentViewModel.commentLiveData.observe(viewLifecycleOwner, CommentContentObserver(this))
    }
}
