/*
 * Shows a full-screen bottom dialog where the user pages through sticker themes and downloads the
 * one on screen. The fragment builds the view binding, wires the close, download, cancel and back
 * handlers, and then leaves UI updates to four observers fed by the shared view model. A download
 * runs as a coroutine on the view model's scope on Dispatchers.IO and is kept in downloadJob, so
 * the loading view's cancel action can stop it. Users without a subscription get the purchase
 * screen instead of a download.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentEditorStickerDownloadBinding
import com.briribex.android.velderex.screen.iap.IapC365Fragment
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import analytics2.EventBroadcaster
import org.koin.androidx.viewmodel.ext.android.viewModel

class StickerDownloadFragment : BaseFullScreenDialogFragment() {

    val viewModel: StickerDownloadViewModel by viewModel()
    /**
     * Non-null only between onCreateView and onDestroyView, so the handlers that dereference it
     * with !! must only run while the view exists.
     */
    var binding: FragmentEditorStickerDownloadBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return onCreateDialog(savedInstanceState, R.style.BottomDialogAnimation)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutInflater = LayoutInflater.from(context)
        val fragmentView = layoutInflater.inflate(R.layout.fragment_editor_sticker_download, null, false)
        binding = FragmentEditorStickerDownloadBinding.bind(fragmentView)
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.editorStickerDownloadIvClose.setOnClickListener {
            // Only users without a subscription log the cancel event; every user then leaves the
            // dialog.
            if (!viewModel.subscriptionManager.isSubscribed()) {
                val bundle = bundleOf("Cancel" to "Sticker")
                EventBroadcaster.instance.dispatchEvent("Subs_Btn_Upgrd", bundle)
            }
            findNavController().navigateUp()
        }
        // The pager starts with an empty adapter, so it has one before themeLiveData is observed
        // below.
        binding!!.editorStickerDownloadViewpager.adapter = StickerDownloadAdapter(emptyList())
        binding!!.editorStickerDownloadCl.setOnClickListener {
            if (viewModel.subscriptionManager.isSubscribed()) {
                val currentItem = binding!!.editorStickerDownloadViewpager.currentItem
                val stickerViewModel = viewModel
                // getOrNull guards a pager position with no theme behind it, for example position
                // 0 while themes is still empty; then nothing is launched.
                val theme = stickerViewModel.themes.getOrNull(currentItem)
                if (theme != null) {
                    // The job is stored on the view model, not on this fragment, so the loading
                    // view's cancel action can reach it later.
                    stickerViewModel.downloadJob = stickerViewModel.viewModelScope.launch(Dispatchers.IO) {
                        stickerViewModel.downloadTheme(theme)
                    }
                }
            } else {
                IapC365Fragment.show(childFragmentManager, "Sticker")
            }
        }
        // When downloadJob is null, this cancel does nothing.
        binding!!.editorStickerDownloadLoadingView.cancelAction = {
            viewModel.downloadJob?.cancel(CancellationException("User Cancel"))
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // Back is ignored while the download progress is shown
            if (binding!!.editorStickerDownloadLoadingView.visibility != View.VISIBLE) {
                // The callback is briefly disabled so onBackPressed passes to the next handler
                // instead of looping back here, then re-enabled to catch later presses.
                isEnabled = false
                activity?.onBackPressed()
                isEnabled = true
            }
        }
        // Every observer is tied to viewLifecycleOwner, so it stops before onDestroyView clears
        // the binding.
        viewModel.selectedPosition.observe(viewLifecycleOwner, DownloadProgressObserver(this))
        viewModel.canUse.asLiveData().observe(viewLifecycleOwner, DownloadButtonObserver(this))
        viewModel.themeLiveData.observe(viewLifecycleOwner, ThemeListObserver(this))
        viewModel.eventManager.state.observe(viewLifecycleOwner, DownloadStateObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
