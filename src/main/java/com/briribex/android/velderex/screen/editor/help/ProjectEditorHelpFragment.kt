/*
 * Lists help items in a full-screen dialog that slides in with the bottom animation. The binding
 * is built by hand in onCreateView, used in onViewCreated and cleared in onDestroyView. The
 * RecyclerView shows the HelpViewModel items, and a tap navigates to the help detail dialog. That
 * tap passes the item's title, description and GIF resource ids as ints under the keys the detail
 * fragment reads.
 */
package com.briribex.android.velderex.screen.editor.help

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.help.HelpItemAdapter
import app.help.HelpViewModel
import app.ui.util.navigateDialogSafely
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.ProjectEditorHelpBinding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProjectEditorHelpFragment : BaseFullScreenDialogFragment() {

    private var binding: ProjectEditorHelpBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent, so the container argument is ignored.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.project_editor_help, null, false)

        // Id of the view being looked up, reported if it is missing.
        var id = R.id.edit_project_help_rv
        // The views are looked up in a chain, and id tracks the current lookup. When a view is
        // missing, the exception reports the first missing id.
        val rv = ViewBindings.findChildViewById<RecyclerView>(inflatedView, id)
        if (rv != null) {
            id = R.id.edit_project_help_toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(inflatedView, id)
            if (toolbar != null) {
                id = R.id.edit_project_help_tv_title
                val tvTitle = ViewBindings.findChildViewById<TextView>(inflatedView, id)
                if (tvTitle != null) {
                    // Fails with a ClassCastException if the layout root is not a
                    // ConstraintLayout.
                    val root = inflatedView as ConstraintLayout
                    binding = ProjectEditorHelpBinding(root, rv, toolbar, tvTitle)
                    return root
                }
            }
        }
        val resourceName = inflatedView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the view references. Anything that touches binding!! after this point would
        // throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binding is non-null here because onCreateView either set it or threw.
        with(binding!!) {
            editProjectHelpToolbar.run {
                setNavigationIcon(R.drawable.ic_nav_back)
                setNavigationOnClickListener  { findNavController().navigateUp() }
            }

            editProjectHelpRv.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                // The adapter receives the view model's items once, when the view is created.
                // itemClickListener handles taps.
                adapter = HelpItemAdapter(viewModel.items, itemClickListener)
            }
        }
    }

    /**
     * The view model is obtained lazily through Koin on first access, which is inside
     * onViewCreated.
     */
    private val viewModel by viewModel<HelpViewModel>()

    private val itemClickListener: HelpItemAdapter.OnHelpItemClickListener = object : HelpItemAdapter.OnHelpItemClickListener {
        override fun onItemClick(item: HelpViewModel.Item) {
            // navigateDialogSafely is given the detail destination id. The bundle keys must match
            // the names HelpDetailFragmentArgs reads: title, des, gif, des2 and gif2.
            findNavController().navigateDialogSafely(R.id.project_editor_help_detail_fragment, Bundle().apply {
                putInt("title", item.title)
                putInt("des", item.des)
                putInt("gif", item.gif)

                putInt("des2", item.des2)
                putInt("gif2", item.gif2)
            })
        }
    }
}
