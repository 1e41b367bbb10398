package com.briribex.android.velderex.screen.widget

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import com.briribex.android.velderex.R

/**
 * A dialog fragment that covers the whole screen (the app's full-screen dialog theme) and slides
 * in and out with the window animations its subclass names.
 */
open class BaseFullScreenDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme)
    }

    fun onCreateDialog(savedInstanceState: Bundle?, @StyleRes windowAnimations: Int): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.attributes?.windowAnimations = windowAnimations
        }

    fun createDialog(savedInstanceState: Bundle?, @StyleRes windowAnimations: Int): Dialog =
        onCreateDialog(savedInstanceState, windowAnimations)

    fun createFullScreenDialog(savedInstanceState: Bundle?, @StyleRes windowAnimations: Int): Dialog =
        onCreateDialog(savedInstanceState, windowAnimations)
}
