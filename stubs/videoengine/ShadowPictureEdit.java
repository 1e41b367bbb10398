package videoengine;

import android.graphics.Bitmap;

import com.briribex.videosdk.edit.picture.PictureEdit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native picture filter behind PictureEdit (part of libVideoSdk, not rebuilt): a
 * Robolectric shadow. No filter is rendered: the result is a copy of the picture as given.
 */
@Implements(PictureEdit.class)
public class ShadowPictureEdit {

    @Implementation
    protected static Bitmap imagePicFilter(Bitmap bitmap, String filterType) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
