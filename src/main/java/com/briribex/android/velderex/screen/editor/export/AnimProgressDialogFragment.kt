/*
 * Shows a full-screen dialog with a loading message, a progress bar and an optional cancel button,
 * found again by a fixed fragment tag. Callers use the companion: showFrom adds the dialog with
 * showNow, then updateProgress and hide look it up by tag and do nothing if it is absent. Progress
 * passes through AnimProgressViewModel, whose LiveData is observed once the activity is created,
 * so values posted from any thread reach the bar on the main thread.
 */
package com.briribex.android.velderex.screen.editor.export

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment

import org.koin.androidx.viewmodel.ext.android.viewModel

open class AnimProgressDialogFragment(@StringRes private val loadingStrRes: Int, private val cancelAction: (() -> Unit)?) : BaseFullScreenDialogFragment() {

    companion object {
        private const val TAG_ANIM_PROGRESS_DIALOG = "tagAnimProgressDialog"

        fun showFrom(manager: FragmentManager, @StringRes loadingStrRes: Int, cancelAction: (() -> Unit)?) {
            // showNow commits at once, so an updateProgress or hide call made right after can
            // already find the fragment by its tag.
            AnimProgressDialogFragment(loadingStrRes, cancelAction).showNow(manager, TAG_ANIM_PROGRESS_DIALOG)
        }

        fun hide(manager: FragmentManager) {
            (manager.findFragmentByTag(TAG_ANIM_PROGRESS_DIALOG) as? AnimProgressDialogFragment)?.dismiss()
        }

        fun updateProgress(manager: FragmentManager, currentProgress: Int, progressSize: Int) {
            (manager.findFragmentByTag(TAG_ANIM_PROGRESS_DIALOG) as? AnimProgressDialogFragment)?.updateProgress(currentProgress, progressSize)
        }
    }

    val viewModel: AnimProgressViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = LayoutInflater.from(context)
        .inflate(R.layout.dialog_anim_progress, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.loading_tv_cancel).apply {
            // The cancel button appears only when a cancel action was given; tapping it runs the
            // action first and then dismisses.
            visibility = if (cancelAction == null) View.GONE else View.VISIBLE
            setOnClickListener {
                cancelAction?.invoke()
                dismiss()
            }
        }
        requireView().findViewById<TextView>(R.id.loading_tv).apply {
            setText(loadingStrRes)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState, R.style.BottomDialogAnimation)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.progressLiveData.observe(this, object : Observer<Int> {
            override fun onChanged(currentProgress: Int?) {
                requireView().findViewById<ProgressBar>(R.id.loading_progress_bar).apply {
                    // Max is set from the view model's size before progress is applied; for
                    // example, size 40 with progress 10 fills a quarter of the bar.
                    max = viewModel.size
                }
                requireView().findViewById<ProgressBar>(R.id.loading_progress_bar).apply {
                    progress = currentProgress!!
                }
            }
        })
    }

    fun updateProgress(currentSize: Int, size: Int) {
        viewModel.updateProgress(currentSize, size)
    }
}
