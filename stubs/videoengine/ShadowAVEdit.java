package videoengine;

import android.graphics.Bitmap;

import com.briribex.videosdk.edit.common.Size;
import com.briribex.videosdk.edit.nativePort.AVEdit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the native frame grabber behind AVEdit (part of libVideoSdk, not rebuilt): a
 * Robolectric shadow. It decodes nothing: a frame of an existing file is a blank bitmap of the
 * engine's configured output size (ProjectDataManager.configOutputFormat); with no such file or no
 * size configured there is no frame (null).
 */
@Implements(AVEdit.class)
public class ShadowAVEdit {

    @Implementation
    protected Bitmap nativeGetFrameBitmap(String videoPath, long time) {
        Size size = ShadowProjectDataManager.outputSize();
        if (size == null || size.width <= 0 || size.height <= 0 || videoPath == null || !new File(videoPath).isFile()) {
            return null;
        }
        return Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
    }
}
