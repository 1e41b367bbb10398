/*
 * Shows a full-screen dialog whose backdrop dims the host activity's content area while copies of
 * chosen views show through undimmed, with an arrow that can be placed at a target x position. The
 * constructor inflates the layout, caches its child views and reads the content area's size, which
 * both show() and positionArrow() depend on. Callers fill highlightViews before show(), because
 * the overlay bitmap is built only then, and tapping the backdrop or the container dismisses the
 * dialog.
 */
package com.briribex.android.velderex.screen.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView

import com.briribex.android.velderex.R

/**
 * A Dialog for showing tooltip.
 * @param context A context
 * @param activity An activity run the tool tip
 */
class ToolTipDialog(context: Context, activity: Activity) : Dialog(context) {

    enum class Position {
        AUTO,

        ABOVE,

        BELOW
    }

    lateinit var contentLayout: RelativeLayout
    lateinit var container: ViewGroup
    lateinit var topArrow: ImageView
    lateinit var bottomArrow: ImageView
    lateinit var titleView: TextView
    lateinit var contentText: TextView
    var usableWidth = 0
    var usableHeight = 0
    var systemBarHeight = 0
    /**
     * Converts 22.6 dp to pixels, adding 0.5 before truncation so the value rounds; at density 2.0
     * this is 22.6 × 2 + 0.5 = 45.7, stored as 45. It uses the system display density, not the
     * dialog's context.
     */
    var arrowHeight = (22.6f * Resources.getSystem().displayMetrics.density + 0.5f).toInt() // dp to px
    var arrowWidth = (11.3f * Resources.getSystem().displayMetrics.density + 0.5f).toInt() // dp to px
    /**
     * Read only in show(), so views added after show() appear only when show() is called again.
     */
    var highlightViews: ArrayList<View> = arrayListOf()

    init {
        setContentView(R.layout.dialog_tooltip)

        contentLayout = findViewById(R.id.tooltip_dialog_content_view)
        container = findViewById(R.id.tooltip_rl_container)
        topArrow = findViewById(R.id.tooltip_iv_top_arrow)
        bottomArrow = findViewById(R.id.tooltip_iv_bottom_arrow)
        titleView = findViewById(R.id.tooltip_tv_title)
        contentText = findViewById(R.id.tooltip_tv_content)

        // The content view's size is read once here and sizes both the overlay bitmap and the
        // arrow margins, so the activity must already be laid out for these values to be non-zero.
        activity.window.findViewById<View>(Window.ID_ANDROID_CONTENT).apply {
            usableHeight = height
            usableWidth = width
        }

        // Get system bar height
        systemBarHeight = ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.run {
            // The real display height minus the content height gives the bar height, for example
            // 2400 − 2200 = 200; without a window manager −1 is used instead, giving a negative
            // result.
            val size = Point()
            defaultDisplay.getRealSize(size)
            (size.y)
        } ?: -1) - usableHeight

        window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        window?.setBackgroundDrawableResource(R.drawable.img_rectangle_transparent)

        container.setOnClickListener { dismiss() }
        contentLayout.setOnClickListener { dismiss() }
    }

    /**
     * Rebuilds the backdrop on every call and sets it before super.show(), so the dialog's first
     * frame already shows it.
     */
    override fun show() {
        if (highlightViews.isNotEmpty()) {
            // When there is highlightViews
            Bitmap.createBitmap(usableWidth, usableHeight, Bitmap.Config.ARGB_8888).run {
                Canvas(this).apply {
                    drawColor(Color.parseColor("#66000000"))

                    // Each view is measured at its current size, drawn into its own bitmap, then
                    // copied onto the overlay at its position in the window, so it appears over
                    // the dim fill in the same place. A view with zero width or height makes
                    // createBitmap throw, so highlighted views must be laid out first.
                    highlightViews.forEach { view ->
                        (view.width).let { characterWidth ->
                            (view.height).let { characterHeight ->
                                // prepare to draw cropped view
                                view.measure(
                                    View.MeasureSpec.makeMeasureSpec(characterWidth, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(characterHeight, View.MeasureSpec.EXACTLY)
                                )
                                Bitmap.createBitmap(characterWidth, characterHeight, Bitmap.Config.ARGB_8888).run {
                                    // draw cropped view
                                    view.draw(Canvas(this))
                                    // Get the location of view in its window
                                    IntArray(2).apply { view.getLocationInWindow(this) }
                                        .let { location ->
                                            Rect(0, 0, view.measuredWidth, view.measuredHeight).let { src ->
                                                Rect(
                                                    location[0],
                                                    location[1],
                                                    location[0] + view.measuredWidth,
                                                    location[1] + view.measuredHeight
                                                ).let { dst ->
                                                    this@apply.drawBitmap(this, src, dst, null)
                                                }
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
                // The overlay is dimmed everywhere except the copied views and becomes the
                // background of the dialog's content layout.
                contentLayout.background = BitmapDrawable(context.resources, this)
            }
        } else {
            // When there is no highlightViews
            Bitmap.createBitmap(usableWidth, usableHeight, Bitmap.Config.ARGB_8888).let { dstBitmap ->
                Canvas(dstBitmap).apply {
                    drawColor(Color.parseColor("#66000000"))
                }
                contentLayout.background = BitmapDrawable(context.resources, dstBitmap)
            }
        }

        super.show()
    }

    /**
     * Anchors the arrow to the container side nearer targetX and sets the margin on that side so
     * the arrow lands near targetX, then makes it visible. The container's own margin is
     * subtracted because the arrow's margin counts from the container's edge.
     */
    fun positionArrow(arrow: ImageView, targetX: Int) {
        (container.layoutParams as LayoutParams).let { containerParams ->
            (arrow.layoutParams as LayoutParams).apply {
                when (targetX > usableWidth / 2) {
                    true -> {
                        addRule(ALIGN_PARENT_RIGHT)
                        // Example: usableWidth 1080, targetX 800, arrowHeight 45 and a container
                        // right margin of 20 give 1080 − 800 − 22 − 20 = 238.
                        rightMargin = usableWidth - targetX - arrowHeight / 2 - containerParams.rightMargin
                    }
                    false -> {
                        addRule(ALIGN_PARENT_LEFT)
                        // Example: targetX 300, arrowHeight 45 and a container left margin of 20
                        // give 300 − 22 − 20 = 258.
                        leftMargin = targetX - arrowHeight / 2 - containerParams.leftMargin
                    }
                }

                arrow.layoutParams = this
                arrow.visibility = View.VISIBLE
            }
        }

    }
}
