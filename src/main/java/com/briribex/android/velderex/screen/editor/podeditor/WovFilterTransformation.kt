package com.briribex.android.velderex.screen.editor.podeditor

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.briribex.videosdk.edit.picture.PictureEdit

import java.security.MessageDigest

class WovFilterTransformation(
    private val filterString: String
) : Transformation<Bitmap> {
    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        val bitmapPool = Glide.get(context).bitmapPool
        // Falls back to the unfiltered bitmap when the filter fails
        val newBitmap = try {
            PictureEdit.imageFilter(resource.get(), filterString)
        } catch (e: Exception) {
            e.printStackTrace()
            resource.get()
        }
        // An unchanged bitmap (the fallback, or an empty filter) keeps its own resource, so Glide
        // does not recycle it into the pool while it is shown. The !! relies on obtain returning
        // non-null for a non-null bitmap.
        if (newBitmap === resource.get()) return resource
        return BitmapResource.obtain(
            newBitmap,
            bitmapPool
        )!!
    }

    /**
     * The cache key combines the class ID with the filter string, so each filter string gets its
     * own cache entry.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(filterString.toByteArray())
    }

    companion object {
        private const val ID = "com.briribex.android.velderex.screen.editor.podeditor.WovFilterTransform"
        private val ID_BYTES = ID.toByteArray()
    }

    override fun hashCode(): Int {
        // Built from the same ID and filter string as the disk cache key.
        return (ID + filterString).hashCode()
    }
}
