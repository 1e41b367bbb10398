/*
 * Shows one help entry as a full-screen dialog that slides in with the right-side animation: a
 * title, a description and an animated GIF, plus an optional second description and GIF.
 * onCreateView inflates the layout and builds the binding by hand, onViewCreated fills it from the
 * navigation arguments, and onDestroyView clears it. The binding therefore exists only between
 * onCreateView and onDestroyView, and onViewCreated relies on it with a non-null assertion.
 */
package com.briribex.android.velderex.screen.editor.help

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.ProjectEditorHelpDetailBinding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import app.help.HelpDetailFragmentArgs
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings

class ProjectEditorHelpDetailFragment : BaseFullScreenDialogFragment() {

    private var binding: ProjectEditorHelpDetailBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return createDialog(savedInstanceState, R.style.RightDialogAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the container passed in is not used for layout
        // parameters.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.project_editor_help_detail, null, false)

        // Id of the view being looked up, reported if it is missing.
        var id = R.id.edit_project_help_detail_iv
        // Each lookup runs only if the previous view was found, and id is updated before each one.
        // If the toolbar is missing, for example, id still holds edit_project_help_detail_toolbar
        // when the exception below is thrown, so the message names that view.
        val ivGif = ViewBindings.findChildViewById<ImageView>(inflatedView, id)
        if (ivGif != null) {
            id = R.id.edit_project_help_detail_iv_2
            val ivGif2 = ViewBindings.findChildViewById<ImageView>(inflatedView, id)
            if (ivGif2 != null) {
                id = R.id.edit_project_help_detail_toolbar
                val toolbar = ViewBindings.findChildViewById<Toolbar>(inflatedView, id)
                if (toolbar != null) {
                    id = R.id.edit_project_help_detail_tv_description
                    val tvDescription = ViewBindings.findChildViewById<TextView>(inflatedView, id)
                    if (tvDescription != null) {
                        id = R.id.edit_project_help_detail_tv_description_2
                        val tvDescription2 = ViewBindings.findChildViewById<TextView>(inflatedView, id)
                        if (tvDescription2 != null) {
                            id = R.id.edit_project_help_detail_tv_title
                            val tvTitle = ViewBindings.findChildViewById<TextView>(inflatedView, id)
                            if (tvTitle != null) {
                                // Assumes the layout root is a ConstraintLayout; any other root
                                // type fails here with a ClassCastException.
                                val root = inflatedView as ConstraintLayout
                                binding = ProjectEditorHelpDetailBinding(root, ivGif, ivGif2, toolbar, tvDescription, tvDescription2, tvTitle)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + inflatedView.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the view references once the view is gone. Any later binding!! access would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if no bundle was supplied. The keys read here match those that
        // ProjectEditorHelpFragment puts in its bundle.
        val args = HelpDetailFragmentArgs.fromBundle(requireArguments())

        val titleRes = args.title
        val descRes = args.des
        val gifRes = args.gif

        val desc2Res = args.des2
        val gif2Res = args.gif2

        with(binding!!) {
            editProjectHelpDetailTvTitle.setText(titleRes)
            editProjectHelpDetailTvDescription.setText(descRes)

            // Glide is scoped to the fragment view, so the load follows that view's lifecycle.
            Glide.with(view).asGif().load(gifRes).into(editProjectHelpDetailIv)

            // A second section is shown only when its description id differs from the first. If
            // des2 equals des, the second text and image keep whatever visibility the layout gives
            // them, and no second GIF is loaded.
            if (desc2Res != descRes) {
                editProjectHelpDetailTvDescription2.run {
                    visibility = View.VISIBLE
                    setText(desc2Res)
                }

                editProjectHelpDetailIv2.run {
                    visibility = View.VISIBLE
                    Glide.with(this).asGif().load(gif2Res).into(this)
                }
            }

            editProjectHelpDetailToolbar.run {
                setNavigationIcon(R.drawable.ic_nav_back)
                // The back icon pops this destination off the navigation back stack.
                setNavigationOnClickListener { findNavController().navigateUp() }
            }
        }
    }
}
