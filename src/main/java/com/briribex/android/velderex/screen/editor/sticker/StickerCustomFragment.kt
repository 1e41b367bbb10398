/*
 * Shows the user's custom stickers in a four-column grid and lets them add, use or delete them
 * inside the project editor. A tap adds the sticker's file to the shared project view model, and a
 * long press offers deletion of the file. The add button opens a two-option popup: photo import,
 * or painting when pro is unlocked. Import results come back as a Bundle in the project editor
 * back stack entry's savedStateHandle, and an observer on that entry reads them when the entry
 * resumes. The observer is removed when this fragment's view is destroyed.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.FunctionAdapter
import app.anim.OptionPopupWindow
import app.ui.util.navigateDialogSafely
import analytics2.EventBroadcaster
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.SimpleFunction
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.popup.SimplePopupWindow
import com.briribex.android.velderex.databinding.StickerCustomBinding
import com.briribex.android.velderex.screen.iap.PromoType
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class StickerCustomFragment : Fragment() {

    /**
     * Scoped to the nav_project_editor graph, so this instance is shared with the other screens of
     * that graph rather than owned by this fragment.
     */
    private val projectViewModel by navGraphViewModels<ProjectSharedViewModel>(R.id.nav_project_editor)
    val viewModel by viewModel<StickerCustomViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; the `!!` uses below rely on that
     * window.
     */
    var binding: StickerCustomBinding? = null
    var adapter: StickerAdapter? = null

    /**
     * Looks up the three required views in order. missingId is advanced before each lookup, so the
     * exception names the first absent view: if ivAdd is found but the RecyclerView is not, the
     * message names editor_sticker_custom_rv.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_editor_sticker_custom, container, false)
        var missingId = R.id.editor_sticker_custom_iv_add
        val ivAdd = root.findViewById<ImageView>(R.id.editor_sticker_custom_iv_add)
        if (ivAdd != null) {
            missingId = R.id.editor_sticker_custom_rv
            val rv = root.findViewById<RecyclerView>(R.id.editor_sticker_custom_rv)
            if (rv != null) {
                missingId = R.id.editor_sticker_custom_tv_empty
                val tvEmpty = root.findViewById<TextView>(R.id.editor_sticker_custom_tv_empty)
                if (tvEmpty != null) {
                    // The cast requires the layout's root to be a ConstraintLayout; any other root
                    // type throws ClassCastException here.
                    val layout = root as ConstraintLayout
                    binding = StickerCustomBinding(layout, ivAdd, rv, tvEmpty)
                    return layout
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Detaches and drops the adapter, so the adapter field is null again when onViewCreated next
     * runs and a new adapter is built then.
     */
    override fun onDestroyView() {
        binding!!.editorStickerCustomRv.adapter = null
        adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!.editorStickerCustomRv) {
            layoutManager = GridLayoutManager(context, 4)
            // The adapter outlives the view so it is reused when the view is recreated
            if (this@StickerCustomFragment.adapter == null) {
                // The adapter starts with an empty list.
                this@StickerCustomFragment.adapter = StickerAdapter(arrayListOf(), true, object : StickerAdapter.StickerItemListener {

                    override fun onItemLongClick(stickerOption: LocalStickerRepository.StickerOption, view: View) {
                        // The popup is anchored to the pressed item's view. Its confirm action
                        // logs the delete event, deletes the file at the sticker's absolute path
                        // and then calls refresh on the view model's sticker repository.
                        SimplePopupWindow.showCustom(context, R.layout.view_popup_delete, R.dimen.popup_height_delete, {
                            EventBroadcaster.instance.dispatchEvent("MainTool_Delete_Sticker", null)
                            val repository = viewModel.stickerRepo
                            File(stickerOption.fileAbsPath).delete()
                            repository.refresh()
                        }, view)
                    }

                    override fun onItemClick(stickerOption: LocalStickerRepository.StickerOption) {
                        // Logs a success event tagged content_type=custom, then adds the sticker
                        // to the shared project by its absolute file path.
                        val parameters = Bundle()
                        parameters.putString("content_type", "custom")
                        EventBroadcaster.instance.dispatchEvent("MainTool_Success_Sticker", parameters)
                        projectViewModel.addStickerImage(stickerOption.fileAbsPath)
                    }
                })
            }
            adapter = this@StickerCustomFragment.adapter
            binding!!.editorStickerCustomIvAdd.setOnClickListener {
                // List order is significant because the click handler switches on position: index
                // 0 is photos and index 1 is brushes. Brushes is marked pro while pro is still
                // locked.
                val modesList = arrayListOf(
                        SimpleFunction(R.string.photos, R.drawable.ic_photolibrary),
                        SimpleFunction(R.string.brushes, R.drawable.ic_painting, pro = !projectViewModel.isProUnlocked()))
                // Declared before the listener so the listener can dismiss the popup it belongs
                // to; the popup is only assigned after show returns.
                var optionPopup: OptionPopupWindow? = null
                val listener = object : FunctionAdapter.OnFunctionClickListener {
                    override fun onFunctionClick(position: Int, modeFunctionId: Any, extraId: Int?) {
                        optionPopup?.dismiss()
                        when (position) {
                            0 -> {
                                // The "rcLocalImportSticker" request code is the same key later
                                // looked up in the project editor entry's savedStateHandle.
                                findNavController().navigateDialogSafely(R.id.local_import_fragment, Bundle().apply {
                                    putStringArray("tabs", arrayOf("tabStaticImage", "tabGifImage"))
                                    putString("requestCode", "rcLocalImportSticker")
                                })
                            }
                            1 -> {
                                // Pro status is checked again at click time; when it is locked,
                                // the promo dialog opens with CUSTOM_STICKER instead of the
                                // painting screen.
                                if (projectViewModel.isProUnlocked()) {
                                    findNavController().navigateDialogSafely(R.id.sticker_painting_fragment, null)
                                } else {
                                    findNavController().navigateDialogSafely(R.id.promo_popup_dialog_in_project, Bundle().apply {
                                        putString("promoType", PromoType.CUSTOM_STICKER.name)
                                    })
                                }
                            }
                        }
                    }
                }
                optionPopup = OptionPopupWindow.show(this@StickerCustomFragment.context, modesList, listener, R.string.add, it, true, false)
            }
            val stickerObserver = CustomStickersObserver(this@StickerCustomFragment)
            viewModel.stickers.observe(this@StickerCustomFragment.viewLifecycleOwner, stickerObserver)
            val eventObserver = StickerCustomEventObserver(this@StickerCustomFragment)
            viewModel.eventManager.eventLiveData.observe(this@StickerCustomFragment.viewLifecycleOwner, eventObserver)

            // Results are read from the project_editor_fragment entry, not from this fragment's
            // own state, so the observer watches that entry's lifecycle.
            val navBackStackEntry = findNavController().getBackStackEntry(R.id.project_editor_fragment)
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    // Acts only when the entry resumes and the result key is present; all other
                    // events are ignored.
                    val hasResult = event == Lifecycle.Event.ON_RESUME && navBackStackEntry.savedStateHandle.contains("rcLocalImportSticker")
                    if (hasResult) {
                        val bundle = navBackStackEntry.savedStateHandle.get<Bundle>("rcLocalImportSticker")
                        // Both the display name and the content URI must be present. If either is
                        // missing, nothing is imported, but the key is still removed below.
                        if (bundle?.getString("keyDisplayName") != null && bundle.getParcelable<Uri>("keyContentUri") != null) {
                            val displayName = bundle.getString("keyDisplayName")!!
                            val contentUri = bundle.getParcelable<Uri>("keyContentUri")!!
                            val mediaType = bundle.getInt("keyMediaType")
                            EventBroadcaster.instance.dispatchEvent("MainTool_Imprt_Photo_Sticker", null)
                            // getInt returns 0 for a missing key, so a bundle without keyMediaType
                            // takes the crop path. Values other than 0 or 1 do nothing.
                            when (mediaType) {
                                0 -> viewModel.startImageCrop(contentUri)
                                1 -> viewModel.saveCustomSticker(displayName, contentUri)
                            }
                        }
                        // Removing the key stops the same result from being handled again on the
                        // next resume.
                        navBackStackEntry.savedStateHandle.remove<Bundle>("rcLocalImportSticker")
                    }
                }
            }
            // The back stack entry outlives this view, so without the removal below each view
            // recreation would add another observer and a result could be handled more than once.
            navBackStackEntry.lifecycle.addObserver(observer)
            viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        navBackStackEntry.lifecycle.removeObserver(observer)
                    }
                }
            })
        }
    }

}
