/*
 * Shows text messages as Android toasts through static state: one shared Toast and a weak
 * reference to the context it was built from. toastMsg reuses that toast while callers pass the
 * same context, so a new message replaces the shown text instead of queuing another toast.
 * setCurrentToast lets a caller install its own toast and context, and clear drops both.
 */
package com.briribex.videosdk.edit.myUtils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class MsgUtil {
    public static WeakReference<Context> mContext;
    public static Toast mToast;

    public static void clear() {
        mContext = null;
        mToast = null;
    }

    public static Toast getCurrentToast() {
        return mToast;
    }

    /**
     * False when no toast is cached or its getView returns null; otherwise true only while that
     * view's window is visible.
     */
    public static boolean isDisplaying() {
        return mToast != null && mToast.getView() != null && mToast.getView().getWindowVisibility() == View.VISIBLE;
    }

    public static void setCurrentToast(Context context, Toast toast) {
        mContext = new WeakReference<>(context);
        mToast = toast;
    }

    public static void toastMsg(Context context, String msg) {
        toastMsg(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastMsg(Context context, String msg, int duration) {
        // A new Toast is built only when the context differs from the cached one. Otherwise the
        // same Toast is reused and its text and duration are updated.
        if (mContext == null || mContext.get() != context) {
            // A null context drops the cached context and shows nothing.
            if (context == null) {
                mContext = null;
                return;
            } else {
                mContext = new WeakReference<>(context);
                mToast = Toast.makeText(mContext.get(), "", duration);
                mToast.setDuration(duration);
            }
        }
        // Still needed after the block: setCurrentToast may have cached a null context or toast,
        // and a null context then matches a null argument.
        if (mContext.get() != null && mToast != null) {
            // Set again because a reused toast keeps the duration of the earlier message.
            mToast.setDuration(duration);
            mToast.setText(msg);
            mToast.show();
        }
    }
}
