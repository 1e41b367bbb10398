/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns that same bitmap object.
 * Pixels are copied into an input allocation, blurred into a second allocation of the same type,
 * then copied back over the original, and the finally block releases the context, allocations and
 * script whether or not a step throws.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int colorFromBlur) throws RSRuntimeException {
        Allocation rsOutAlloc = null;
        Allocation rsInAlloc = null;
        RenderScript rs = null;
        ScriptIntrinsicBlur blurScript = null;
        try {

            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            rsInAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            rsOutAlloc = Allocation.createTyped(rs, rsInAlloc.getType());
            blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(rsInAlloc);
            // The int argument is used directly as the blur radius; ScriptIntrinsicBlur accepts
            // radii above 0 and up to 25.
            blurScript.setRadius(colorFromBlur);
            blurScript.forEach(rsOutAlloc);
            // Writes the result over the caller's bitmap, which is why the return value is the
            // argument itself.
            rsOutAlloc.copyTo(bitmap);
        } finally {
            if (rs != null) {
                // From API 23 on, every RenderScript context in the process is released, not only
                // the one made here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RenderScript.releaseAllContexts();
                } else {
                    rs.destroy();
                }
            }
            if (rsInAlloc != null) {
                rsInAlloc.destroy();
            }
            if (rsOutAlloc != null) {
                rsOutAlloc.destroy();
            }
            if (blurScript != null) {
                blurScript.destroy();
            }
        }
        return bitmap;
    }
}
