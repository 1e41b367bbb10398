/*
 * Feeds each new media list into the fragment's adapter and shows the empty-state view only when
 * the list is empty.
 */
package app.bravevel

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.screen.editor.audio.MusicImportBottomDialogFragment
import com.briribex.android.velderex.model.media.MediaStoreFiles

class MusicListObserver(val fragment: MusicImportBottomDialogFragment) : Observer<List<MediaStoreFiles>> {
    override fun onChanged(value: List<MediaStoreFiles>) {
        if (value.isEmpty()) {
            fragment.binding!!.editorMusicImportEmpty.visibility = View.VISIBLE
        } else {
            fragment.binding!!.editorMusicImportEmpty.visibility = View.GONE
        }
        // Submits a new copy, because ListAdapter ignores a resubmitted list instance that is the
        // same object.
        fragment.adapter.submitList(value.toMutableList())
    }
}
