/*
 * Shows a bottom sheet that lists music for import into the current project. Each time its view is
 * created it asks for storage read permission; when granted, the music view model loads the list,
 * which arrives through observers tied to the view lifecycle. Otherwise an alert is shown. Tapping
 * a row inserts that music using project values read from the shared navigation-graph view model,
 * and any dismissal returns the editor to layer mode.
 */
package com.briribex.android.velderex.screen.editor.audio

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.bravevel.MusicAdapter
import app.bravevel.MusicImportStateObserver
import app.bravevel.MusicListObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.databinding.FragmentEditorMusicImportBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class MusicImportBottomDialogFragment: BottomSheetDialogFragment() {

    var binding: FragmentEditorMusicImportBinding? = null

    val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    val musicImportViewModel: MusicImportViewModel by viewModel()

    /**
     * Registered in a field initializer because the activity result API requires registration
     * before the fragment reaches the started state.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {

        if (it) {
            musicImportViewModel.loadMusics()
        } else {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.permission_rationale_camera)
            builder.setNegativeButton(R.string.ok, ImportDialogClickListener(this)).show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is ignored and the layout is inflated without a parent; the dialog hosts
        // the returned root itself.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_editor_music_import, null, false)
        // Tracks the view that could not be found, for the error message
        var missingId = R.id.editor_music_import_empty
        val emptyLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.editor_music_import_empty)
        if (emptyLayout != null) {
            // missingId moves forward before each lookup, so the exception names the first view
            // that is absent; if only the list is missing, the message names
            // editor_music_import_rv.
            missingId = R.id.editor_music_import_rv
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.editor_music_import_rv)
            if (recyclerView != null) {
                missingId = R.id.editor_music_import_tv_title
                val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.editor_music_import_tv_title)
                if (titleView != null) {
                    // The cast expects the layout root to be a LinearLayout and throws
                    // ClassCastException if it is not.
                    val root = view as LinearLayout
                    binding = FragmentEditorMusicImportBinding(root, emptyLayout, recyclerView, titleView)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The adapter is a fragment field that outlives the view, so it is detached here to stop
        // it holding onto the old RecyclerView.
        binding!!.editorMusicImportRv.adapter = null
        super.onDestroyView()
        // Cleared after super; any later binding!! access throws until onCreateView runs again.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on every dismissal, whether or not music was inserted.
        sharedViewModel.setEditMode(ModeFunction.Companion.EditMode.LAYER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)

        binding!!.editorMusicImportRv.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@MusicImportBottomDialogFragment.adapter
        }

        // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and
        // attach afresh when it is recreated.
        musicImportViewModel.musicsLiveData.observe(viewLifecycleOwner, MusicListObserver(this))
        musicImportViewModel.eventManager.eventLiveData.observe(viewLifecycleOwner, MusicImportStateObserver(this))

        // Launched on every view creation; when permission is already granted the callback still
        // receives true and reloads the list.
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    val adapter = MusicAdapter(object : MusicAdapter.OnItemClickListener {

        override fun onItemClick(position: Int) {
            // getOrNull ignores positions outside the current list, e.g. a stale position 5
            // against a three-item list does nothing.
            musicImportViewModel.musics.getOrNull(position)?.let { music ->
                val projectId = sharedViewModel.projectId
                // Read at tap time, so the insertion uses the current duration and playhead.
                val totalDuration = sharedViewModel.totalDuration
                val playheadTime = sharedViewModel.playheadTime

                musicImportViewModel.insertMusic(music, projectId, totalDuration, playheadTime)
            }
        }
    })
}
