/*
 * Shows a Giphy sticker grid for the project editor and turns a picked GIF into a download. Search
 * text entered in the field goes to the view model, and the grid's callbacks toggle the empty
 * message and react to a selection. A selection picks a rendition URL and downloads it on the IO
 * dispatcher into a timestamped cache file. The binding exists only between onCreateView and
 * onDestroyView. For that reason the grid callback, which dereferences the binding, is detached
 * before the binding is cleared. Trending searches, search text and view model events are observed
 * with the view's lifecycle, so they stop when the view is destroyed.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.ui.GiphyLoadingProvider
import com.giphy.sdk.ui.views.GPHGridCallback
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.screen.widget.LoadingDrawable
import analytics2.EventBroadcaster
import com.briribex.android.velderex.databinding.FragmentEditorStickerGiphyBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class StickerGiphyFragment : Fragment() {

    var binding: FragmentEditorStickerGiphyBinding? = null
    val viewModel: StickerGiphyViewModel by viewModel()

    val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    // Providing an adapter to generate placeholder drawable items.
    private val loadingProvider = object : GiphyLoadingProvider {
        override fun getLoadingDrawable(index: Int): Drawable {
            // Placeholders alternate by position: even indexes get a rectangle and odd ones a
            // circle, so index 0 is a rectangle and index 1 a circle.
            return LoadingDrawable(if (index % 2 == 0) LoadingDrawable.Shape.Rect else LoadingDrawable.Shape.Circle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentEditorStickerGiphyBinding.inflate(inflater, container, false).apply {
        // The binding is kept so onViewCreated and later callbacks can reach the views; it is
        // nulled again in onDestroyView.
        binding = this
    }.root

    override fun onDestroyView() {
        // The callback is detached first so the grid cannot call contentDidUpdate or
        // didSelectMedia after the binding is null.
        binding!!.editorStickerGiphyGrid.setCallback(null)

        super.onDestroyView()

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.editorStickerGiphyEtSearch.setOnEditorActionListener { v, _, _ ->
            viewModel.setSearchText(v.text.toString())
            EventBroadcaster.instance.dispatchEvent("giphy_search", null)
            // Returning false leaves the editor action unhandled, so the default handling for the
            // action still runs.
            false
        }
        binding!!.editorStickerGiphyGrid.setCallback(object : GPHGridCallback {
            override fun contentDidUpdate(count: Int) {
                // show the empty message instead of the grid when there are no results
                binding!!.editorStickerGiphyTvEmpty.isVisible = count == 0
                binding!!.editorStickerGiphyGrid.isVisible = count != 0
            }

            override fun didSelectMedia(media: Media) {
                // The smallest downsized rendition is preferred, falling back through medium,
                // large and plain downsized to the original; if all are missing the selection does
                // nothing.
                val url = media.images.downsizedSmall?.gifUrl
                    ?: media.images.downsizedMedium?.gifUrl
                    ?: media.images.downsizedLarge?.gifUrl
                    ?: media.images.downsized?.gifUrl
                    ?: media.images.original?.gifUrl
                // ignore the selection while a download is still pending
                if (url != null && !viewModel.pending) {
                    // The current time in milliseconds names the file, e.g. 1700000000000.gif in
                    // the cache directory.
                    val output = File(Config.cacheDir, "${System.currentTimeMillis()}.gif")
                    // The download runs in the view model's scope, so it is not tied to this
                    // view's lifecycle.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.downloadedSticker(url, output)
                    }
                }
            }
        })
        // Set the rendition type.
        binding!!.editorStickerGiphyGrid.setRenditionType(RenditionType.downsizedSmall)
        // Set the placeholder Loading adapter.
        binding!!.editorStickerGiphyGrid.setGiphyLoadingProvider(loadingProvider)

        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // added again when it is recreated.
        viewModel.trendingSearches.asLiveData().observe(viewLifecycleOwner, StickerSearchTermsObserver(this))
        viewModel.searchText.asLiveData().observe(viewLifecycleOwner, StickerChipTextObserver(this))
        // The downloaded gif becomes a sticker of the project.
        viewModel.eventManager.events.observe(viewLifecycleOwner, StickerResultObserver(this))
    }

}
