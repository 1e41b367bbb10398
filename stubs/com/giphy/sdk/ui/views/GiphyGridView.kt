/*
 * Stand-in for the GIPHY UI SDK's grid (com.giphy.sdk.ui is not served): a plain grid of the media
 * of its content, trending or a search. The requests go through the served GIPHY core client
 * (GPHApiClient), whose network session sends them to the host that the manifest meta-data
 * HOST_META_DATA names (here the local stand-in server); with no such setting the client's own
 * host is used. A failed request leaves the grid empty and reports 0 results.
 */
package com.giphy.sdk.ui.views

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.core.models.enums.LangType
import com.giphy.sdk.core.models.enums.RatingType
import com.giphy.sdk.core.models.enums.RenditionType
import com.giphy.sdk.core.network.api.CompletionHandler
import com.giphy.sdk.core.network.api.GPHApiClient
import com.giphy.sdk.core.network.engine.DefaultNetworkSession
import com.giphy.sdk.core.network.engine.NetworkSession
import com.giphy.sdk.core.network.response.GenericResponse
import com.giphy.sdk.core.network.response.ListMediaResponse
import com.giphy.sdk.core.threading.ApiTask
import com.giphy.sdk.ui.GiphyLoadingProvider
import com.giphy.sdk.ui.pagination.GPHContent

class GiphyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var callback: GPHGridCallback? = null
    private var renditionType = RenditionType.fixedWidth
    private var loadingProvider: GiphyLoadingProvider? = null
    private val items = ArrayList<Media>()
    private val client: GPHApiClient

    init {
        layoutManager = GridLayoutManager(context, COLUMNS)
        adapter = MediaAdapter()
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val host = metaData?.getString(HOST_META_DATA)?.let { Uri.parse(it) }
        // No key is configured here; the stand-in server asks for none.
        client = GPHApiClient("", HostSession(host))
    }

    fun setCallback(callback: GPHGridCallback?) {
        this.callback = callback
    }

    fun setRenditionType(type: RenditionType) {
        renditionType = type
    }

    fun setGiphyLoadingProvider(provider: GiphyLoadingProvider) {
        loadingProvider = provider
    }

    fun setContent(content: GPHContent) {
        val handler = CompletionHandler<ListMediaResponse> { response, _ ->
            items.clear()
            response?.data?.let { items.addAll(it) }
            adapter?.notifyDataSetChanged()
            callback?.contentDidUpdate(items.size)
        }
        val query = content.searchQuery
        if (query == null) {
            // Only one page of 50 results at offset 0, rated pg13, is ever requested, and
            // scrolling loads nothing more. The SDK's own grid loads further pages as the user
            // scrolls.
            client.trending(content.mediaType, PAGE_SIZE, 0, RatingType.pg13, handler)
        } else {
            client.search(query, content.mediaType, PAGE_SIZE, 0, RatingType.pg13, LangType.english, handler)
        }
    }

    private fun rendition(media: Media): Image? = media.images?.let { images ->
        when (renditionType) {
            RenditionType.downsizedSmall -> images.downsizedSmall
            RenditionType.downsized -> images.downsized
            RenditionType.fixedWidthSmall -> images.fixedWidthSmall
            RenditionType.fixedHeight -> images.fixedHeight
            RenditionType.fixedWidth -> images.fixedWidth
            else -> null
        } ?: images.original
    }

    private inner class MediaAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val cell = ImageView(parent.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, parent.resources.displayMetrics.widthPixels / COLUMNS)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            return object : ViewHolder(cell) {}
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val cell = holder.itemView as ImageView
            val media = items[position]
            Glide.with(cell).load(rendition(media)?.gifUrl)
                .placeholder(loadingProvider?.getLoadingDrawable(position))
                .into(cell)
            cell.setOnClickListener { callback?.didSelectMedia(media) }
        }
    }

    /** The client's session with its server address replaced by the configured host. */
    private class HostSession(private val host: Uri?) : NetworkSession {
        private val session = DefaultNetworkSession()

        override fun <T : GenericResponse> queryStringConnection(
            serverUrl: Uri,
            path: String,
            method: String,
            responseClass: Class<T>,
            queryStrings: Map<String, String>?,
            headers: Map<String, String>?,
        ): ApiTask<T> = session.queryStringConnection(host ?: serverUrl, path, method, responseClass, queryStrings, headers)
    }

    companion object {
        const val HOST_META_DATA = "com.giphy.sdk.host"
        private const val COLUMNS = 3
        private const val PAGE_SIZE = 50
    }
}
