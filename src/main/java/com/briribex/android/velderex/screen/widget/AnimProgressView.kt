/*
 * Wraps an inflated loading layout that holds a progress bar, a message label and a cancel label.
 * The message can come from an XML attribute at inflation or later from setLoadingString. Tapping
 * cancel runs whatever cancelAction holds at tap time, so it can be assigned after construction.
 */
package com.briribex.android.velderex.screen.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.briribex.android.velderex.R

class AnimProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
    private var cancelButton: TextView? = null
    private var progressBar: ProgressBar? = null
    private var loadingText: TextView? = null
    var cancelAction: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_anim_progress, this)
        // Index 0 is the first attribute in the AnimProgressView styleable. When that attribute is
        // absent, getResourceId returns the default 0.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AnimProgressView, 0, 0)
        var loadingString: Int
        try {
            loadingString = a.getResourceId(0, 0)
        } catch (ex: Exception) {
            // Any failure reading the attribute falls back to 0, which leaves the layout's own
            // text in place.
            loadingString = 0
            ex.printStackTrace()
        }
        a.recycle()

        cancelButton = findViewById(R.id.loading_tv_cancel)
        progressBar = findViewById(R.id.loading_progress_bar)
        loadingText = findViewById(R.id.loading_tv)
        if (loadingString != 0) loadingText?.setText(loadingString)
        cancelButton?.setOnClickListener { cancelAction?.invoke() }
    }

    fun updateProgress(current: Int, max: Int) {
        // max is set before progress because ProgressBar clamps progress to the current max; with
        // an old max of 100, setting 150 first would store 100.
        progressBar?.max = max
        progressBar?.progress = current
    }

    fun setLoadingString(@StringRes id: Int?) {
        // A null id clears the label rather than keeping the previous text.
        if (id != null) loadingText?.setText(id) else loadingText?.text = ""
    }
}
