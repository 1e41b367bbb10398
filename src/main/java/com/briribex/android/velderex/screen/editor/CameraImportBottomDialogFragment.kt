/*
 * A bottom sheet offers photo or video capture from a navigation menu and hands the result to the
 * project editor. Picking an item stores the capture step in pendingAction and requests the camera
 * permission; the permission callback runs that step. The step builds a cache file named from the
 * project id, wraps it in a FileProvider content URI and launches the system camera with that URI
 * as output. When the camera returns, the sheet navigates up and, on success, tells the shared
 * view model which extension was captured.
 */
package com.briribex.android.velderex.screen.editor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.CameraImportBinding
import java.io.File

class CameraImportBottomDialogFragment : BottomSheetDialogFragment() {
    /**
     * Scoped to the nav_project_editor graph, so other destinations in that graph see the same
     * instance and its camera content.
     */
    private val projectViewModel: ProjectSharedViewModel by navGraphViewModels(
        R.id.nav_project_editor
    )

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: CameraImportBinding? = null

    // Runs once the camera permission has been granted.
    private var pendingAction: (() -> Unit)? = null

    /**
     * Launchers are registered as fields so registration happens during fragment initialization,
     * before the fragment is started.
     */
    private val cameraPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                pendingAction?.invoke()
            } else {
                // pendingAction is left in place on denial; the next menu selection replaces it.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.permission_rationale_camera)
                    .setNegativeButton(R.string.ok, EmptyClickListener)
                    .show()
            }
        }

    private val videoCaptureLauncher =
        registerForActivityResult(VideoCaptureContract()) { result ->
            if (result) {
                // The sheet closes whether or not capture succeeded; only success reports the
                // "mp4" extension, matching the cache file suffix.
                findNavController().navigateUp()
                projectViewModel.setPodContentCamera("mp4")
            } else {
                findNavController().navigateUp()
            }
        }

    private val imageCaptureLauncher =
        registerForActivityResult(ImageCaptureContract()) { result ->
            if (result) {
                findNavController().navigateUp()
                projectViewModel.setPodContentCamera("png")
            } else {
                findNavController().navigateUp()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_camera_import, container, false)
        // Mirrors generated view binding: fails fast with the resource name if the layout lacks
        // the navigation view.
        val navigationView = ViewBindings.findChildViewById<NavigationView>(
            view,
            R.id.camera_import_navigtion
        )
        if (navigationView == null) {
            val resourceName = view.resources.getResourceName(R.id.camera_import_navigtion)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        // Assumes the layout root is a LinearLayout; any other root throws ClassCastException.
        val layout = view as LinearLayout
        binding = CameraImportBinding(layout, navigationView)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion holds because onViewCreated runs after onCreateView has set
        // binding.
        binding!!.cameraImportNavigtion.setNavigationItemSelectedListener {
            // The label lets other menu items return from this action alone, without launching
            // anything.
            pendingAction = action@{
                val file = when (it.itemId) {
                    R.id.camera_import_photo -> {
                        File(
                            Config.cacheDir,
                            "${projectViewModel.projectId}_cache.png"
                        )
                    }
                    R.id.camera_import_video -> {
                        File(
                            Config.cacheDir,
                            "${projectViewModel.projectId}_cache.mp4"
                        )
                    }
                    else -> return@action
                }
                // The fragment may be detached by the time the permission result arrives; then the
                // camera is launched with a null output URI.
                val currentContext = context
                val uri = if (currentContext != null) {
                    // The authority must match the app's declared FileProvider, and the file must
                    // lie in a path that provider exposes.
                    FileProvider.getUriForFile(
                        currentContext,
                        "${currentContext.packageName}.fileprovider",
                        file
                    )
                } else {
                    null
                }
                when (it.itemId) {
                    R.id.camera_import_photo -> {
                        imageCaptureLauncher.launch(uri)
                    }
                    R.id.camera_import_video -> {
                        videoCaptureLauncher.launch(uri)
                    }
                }
                // Cleared after launching so a later permission grant cannot start the capture
                // again.
                pendingAction = null
            }
            // Requested on every selection; when already granted the callback receives true and
            // runs the action at once.
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            true
        }
    }

    /**
     * The camera writes to the URI passed as input, so the result only needs to report success.
     */
    class VideoCaptureContract : ActivityResultContract<Uri?, Boolean>() {
        override fun createIntent(context: Context, input: Uri?): Intent {
            return Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
                .apply {
                    // Asks the capture app for portrait orientation; the app may ignore this
                    // extra.
                    putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
        }

        /**
         * The returned intent is ignored; success depends only on RESULT_OK.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }

    class ImageCaptureContract : ActivityResultContract<Uri?, Boolean>() {
        override fun createIntent(context: Context, input: Uri?): Intent {
            return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
                .apply {
                    putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return resultCode == Activity.RESULT_OK
        }
    }
}
