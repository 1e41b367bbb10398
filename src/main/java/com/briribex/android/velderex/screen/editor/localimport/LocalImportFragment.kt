/*
 * A full-screen dialog where the user picks one image or video from storage and hands it back to
 * the previous navigation destination. The "tabs" argument decides both which tabs appear and
 * which media the view model loads once read permission is granted. Tab changes and grid taps go
 * to LocalImportViewModel, whose displayedImages feeds the grid. Apply or close writes a Bundle
 * under requestCode into the previous back-stack entry's saved state.
 */
package com.briribex.android.velderex.screen.editor.localimport

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.android.material.tabs.TabLayout
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment

import com.briribex.android.velderex.databinding.FragmentLocalImportBinding

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class LocalImportFragment : BaseFullScreenDialogFragment() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Static images load on any grant, even without "tabStaticImage" in the tabs. GIFs and videos
     * load only when their tabs were requested. On denial, a rationale dialog is shown and nothing
     * loads.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            with(viewModel) {
                loadStaticImages()
                if ("tabGifImage" in tabs) loadGifImages()
                if ("tabVideo" in tabs) loadVideos()
            }
        } else {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.permission_rationale_media)
                .setNegativeButton(R.string.ok) { _, _ ->
                }
                .show()
        }
    }

    /**
     * Key for results in the previous entry's saved state. It is set from the "requestCode"
     * argument at the end of onViewCreated.
     */
    private var requestCode: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?) = createDialog(savedInstanceState, R.style.BottomDialogAnimation)

    /**
     * Non-null only from onCreateView to onDestroyView, which the !! accesses depend on.
     */
    private var binding: FragmentLocalImportBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container, so layout params on the layout's root are ignored.
        // bind throws naming the first required view that is missing.
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.fragment_local_import, null, false)
        binding = FragmentLocalImportBinding.bind(viewRoot)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Detached while the binding still exists, because after it is nulled the tab layout can
        // no longer be reached.
        binding!!.localImportTab.removeOnTabSelectedListener(tabSelectedListener)
        super.onDestroyView()
        binding = null
    }

    /**
     * Koin passes the "tabs" argument's names. When the argument is missing, the list is empty and
     * only the All tab appears.
     */
    private val viewModel: LocalImportViewModel by viewModel {
        parametersOf(arguments?.getStringArray("tabs").orEmpty().toList())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            // Titles go in a fixed order, so positions shift with what is present. For example,
            // tabs [tabGifImage, tabVideo] give positions 0 All, 1 GIFs, 2 Video, which is what
            // setSelectedTab receives.
            val tabTitles = arrayListOf(R.string.all)
            if ("tabStaticImage" in viewModel.tabs) tabTitles.add(R.string.photos)
            if ("tabGifImage" in viewModel.tabs) tabTitles.add(R.string.gifs)
            if ("tabVideo" in viewModel.tabs) tabTitles.add(R.string.video)
            tabTitles.forEach {
                val tab = localImportTab.newTab()
                // The first tab added is selected
                localImportTab.addTab(tab, localImportTab.tabCount == 0)
                tab.setText(it)
            }
            localImportTab.addOnTabSelectedListener(tabSelectedListener)

            localImportIvClose.setOnClickListener {
                // An empty Bundle tells the caller nothing was picked. With no previous entry,
                // nothing is written, but the dialog still closes.
                findNavController().previousBackStackEntry?.savedStateHandle?.run {
                    set(requestCode, Bundle())
                }
                findNavController().navigateUp()
            }

            localImportIvApply.setOnClickListener {
                // Does nothing unless an item in allImages matches selectedImageId, so applying
                // without a selection keeps the dialog open.
                viewModel.allImages.value?.firstOrNull { it.id == viewModel.selectedImageId }?.let {
                    findNavController().previousBackStackEntry?.savedStateHandle?.run {
                        set(
                            requestCode, bundleOf(
                                "keyDisplayName" to it.displayName,
                                "keyContentUri" to it.contentUri,
                                "keyMediaType" to it.type,
                            )
                        )
                    }
                    findNavController().popBackStack()
                }
            }

            // The grid shows the selected tab's items; a tap picks one by its media id.
            val adapter = LocalImportRecyclerViewAdapter(viewModel.selectedImageId, object : LocalImportRecyclerViewAdapter.LocalImportRecyclerViewListener {
                override fun onLocalMediaSelected(mediaId: Long) {
                    viewModel.selectedImageId = mediaId
                }
            })
            localImportRv.layoutManager = GridLayoutManager(requireContext(), 3)
            localImportRv.adapter = adapter
            viewModel.displayedImages.observe(viewLifecycleOwner) { adapter.submitList(it) }
        }
        requestCode = arguments?.getString("requestCode").orEmpty()
        // Requested on every view creation. The grid stays empty until the callback loads media.
        permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // Reselecting resends the position, and a null tab passes null through.
        override fun onTabSelected(tab: TabLayout.Tab?) = viewModel.setSelectedTab(tab?.position)
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) = viewModel.setSelectedTab(tab?.position)
    }
}
