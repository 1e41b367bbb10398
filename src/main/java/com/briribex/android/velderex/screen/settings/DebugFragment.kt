/*
 * Shows a full-screen debug dialog with one button that starts runConsumePro on DebugViewModel.
 * onCreateView inflates the layout and builds DialogDebugBinding by hand, and throws if a required
 * view is absent. onViewCreated then reads that binding, so it relies on onCreateView having run
 * first. The view model's loading and event streams are observed only for the lifetime of the
 * dialog's view.
 */
package com.briribex.android.velderex.screen.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.asLiveData
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import com.briribex.android.velderex.databinding.DialogDebugBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import settingsui.DebugViewModel
import settingsui.EventObserver
import settingsui.LoadingObserver
import org.koin.androidx.viewmodel.ext.android.viewModel

class DebugFragment : BaseFullScreenDialogFragment() {
    /**
     * Set once by onCreateView and read with !! in onViewCreated; it stays null if inflation
     * throws.
     */
    var binding: DialogDebugBinding? = null
    val viewModel: DebugViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_debug, null, false)

        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.debug_btn_consume_life_pro
        val button = ViewBindings.findChildViewById(contentView, R.id.debug_btn_consume_life_pro) as Button?
        if (button != null) {
            // Each successful lookup advances missingId before the next one, so the exception
            // names the first view not found; for example, a missing toolbar reports
            // debug_toolbar.
            missingId = R.id.debug_toolbar
            val toolbar = ViewBindings.findChildViewById(contentView, R.id.debug_toolbar) as Toolbar?
            if (toolbar != null) {
                missingId = R.id.debug_view_progress
                val progressView =
                    ViewBindings.findChildViewById(contentView, R.id.debug_view_progress) as ConstraintLayout?
                if (progressView != null) {
                    // The cast assumes the layout's root is a ConstraintLayout; any other root
                    // type throws ClassCastException here rather than the exception below.
                    val root = contentView as ConstraintLayout
                    binding = DialogDebugBinding(root, button, toolbar, progressView)
                    return root
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its
        // package:type/name form for the message.
        val resourceName = contentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            debugToolbar.apply {
                setNavigationIcon(R.drawable.ic_nav_back)
                // Back navigation closes the dialog instead of leaving the activity.
                setNavigationOnClickListener {
                    dismiss()
                }
            }
            debugBtnConsumeLifePro.apply {
                setOnClickListener {
                    val debugViewModel = viewModel
                    // Runs on the IO dispatcher in the view model's scope, so the work is not tied
                    // to this dialog's view and continues if the dialog is dismissed.
                    debugViewModel.viewModelScope.launch(Dispatchers.IO) {
                        debugViewModel.runConsumePro()
                    }
                }
            }
        }

        // Both observers are bound to viewLifecycleOwner, so they detach when the dialog's view is
        // destroyed.
        viewModel.loading.asLiveData().observe(viewLifecycleOwner, LoadingObserver(this))

        viewModel.events.eventLiveData.observe(viewLifecycleOwner, EventObserver(this))
    }
}
