/*
 * Shows one ProjectText as a movable box: it places and styles an inner TextView, sizes the inner
 * container around it, and runs either an in/hold/out sequence or a repeating in-place animation
 * on that container. setText copies the model onto the views and replaces whatever animation is
 * running. Touch handling lives in listener objects built in init, each given this view. They
 * reach private state through the companion functions. rotateAndResize treats baseX, baseY,
 * baseWidth, baseHeight, centerX, centerY, startX, startY, startAngle and startRotation as values
 * taken when the gesture began, so those fields must be filled before it runs.
 */
package com.briribex.android.velderex.screen.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.anim.AnimatorUtils
import app.anim.TextBoxAnimListener
import app.anim.TextBoxDragListener
import app.anim.TextBoxPrimaryClick
import app.anim.TextBoxResetAnimListener
import app.anim.TextBoxSecondaryClick
import app.anim.ZoomTouchListener
import app.ui.util.getTypeface
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import talletor.StrokeTextSpan
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sqrt

@SuppressLint("ClickableViewAccessibility")
class TextBoxView(context: Context, set: AttributeSet?) : ConstraintLayout(context, set, 0) {

    /**
     * Space on every side of the text: setText subtracts it from the text position and adds it
     * twice to the container size.
     */
    private val padding: Int by lazy {
        resources.getDimension(R.dimen.xl_space).roundToInt()
    }
    private val minWidth: Float by lazy {
        resources.getDimension(R.dimen.edit_box_min_width)
    }
    private val minTextHeight: Float by lazy {
        resources.getDimension(R.dimen.edit_box_min_height_text)
    }

    /**
     * Lazy, so the parent size is read once on first use and then kept; if there is no View parent
     * it is 0 for the life of this view, and rotateAndResize then caps sizes below zero, which the
     * minimum sizes lift back up.
     */
    private val parentWidth: Int by lazy {
        (parent as? View)?.width ?: 0
    }
    private val parentHeight: Int by lazy {
        (parent as? View)?.height ?: 0
    }

    private val minTextSize: Float by lazy {
        resources.getDimension(R.dimen.edit_box_min_text_size)
    }

    /**
     * Position and size of the box when a resize gesture starts; rotateAndResize scales and
     * recenters from these, not from the current values.
     */
    var baseX = 0f
    var baseY = 0f
    /**
     * Pivot in screen coordinates, matched against the raw touch coordinates in angleFromCenter
     * and rotateAndResize.
     */
    var centerX = 0f
    var centerY = 0f
    var startX = 0f
    var startY = 0f
    var baseWidth = 0
    var baseHeight = 0
    var startAngle = 0f
    var startRotation = 0f
    var projectText: ProjectText? = null
    /**
     * The set currently playing; setText cancels it before building a new one so two sets never
     * drive the container at once.
     */
    var animations: AnimatorSet? = null

    var editButton: ImageView? = null
    private var deleteButton: ImageView? = null
    private var zoomButton: ImageView? = null
    private var contentView: TextView? = null
    private var container: ConstraintLayout? = null

    var listener: TouchListener? = null

    interface TouchListener {
        fun onDragStart()
        fun onDrag(x: Float, y: Float)
        fun onDragEnd()
        fun onResize(x: Float, y: Float, width: Int, height: Int, pivotX: Float, pivotY: Float)
    }

    /**
     * Each listener receives this view so it can call the companion accessors and rotateAndResize.
     */
    init {
        View.inflate(context, R.layout.view_text_box, this)
        editButton = findViewById(R.id.edit_box_iv_edit)
        deleteButton = findViewById(R.id.edit_box_iv_delete)
        zoomButton = findViewById(R.id.edit_box_iv_zoom)
        contentView = findViewById(R.id.edit_box_tv_content)
        container = findViewById(R.id.edit_box_cl)
        editButton?.setOnClickListener(TextBoxPrimaryClick(this))
        deleteButton?.setOnClickListener(TextBoxSecondaryClick(this))
        zoomButton?.setOnTouchListener(ZoomTouchListener(this))
        setOnTouchListener(TextBoxDragListener(this))
    }

    private fun getAbsoluteCenter(): PointF {
        // Touches are compared in screen coordinates, so the parent's place on screen is added.
        val parentLocation = IntArray(2)
        (parent as? View)?.getLocationOnScreen(parentLocation)
        return PointF(parentLocation[0] + x + width / 2f, parentLocation[1] + y + height / 2f)
    }

    /**
     * atan2 yields degrees in -180..180 from the positive x axis; with screen y growing downward,
     * a point right of the center gives 0 and a point below it gives 90, so a rising angle means
     * clockwise.
     */
    fun angleFromCenter(x: Float, y: Float): Float {
        return Math.toDegrees(atan2(y - centerY, x - centerX).toDouble()).toFloat()
    }

    /**
     * isIn picks the direction: in runs from 0 to 1, out from 1 to 0, and every handled case fades
     * alpha along the way. TO_RIGHT, for example, slides in from -w to 0 and out from 0 to w;
     * TO_LEFT uses w to 0 and 0 to -w. SCALE_UP goes 0 to 1 in and 1 to 2 out, while SCALE_IN goes
     * 2 to 1 in and 1 to 0 out.
     */
    fun createInOutAnimator(isIn: Boolean, view: View, anim: AnimInOut, durationSeconds: Float): AnimatorSet {
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        val startScale = if (isIn) 0f else 1f
        val endScale = if (isIn) 1f else 0f
        val animatorSet = AnimatorSet()
        val fade = ObjectAnimator.ofFloat(view, "alpha", startScale, endScale)
        when (anim) {
            AnimInOut.FADE -> animatorSet.play(fade)

            AnimInOut.TO_RIGHT -> {
                val rightShift = endScale * -1f * w
                val trans = ObjectAnimator.ofFloat(view, "translationX", rightShift, startScale * w)
                trans.interpolator = DecelerateInterpolator()
                animatorSet.playTogether(fade, trans)
            }

            AnimInOut.TO_LEFT -> {
                val leftShift = endScale * w
                val trans = ObjectAnimator.ofFloat(view, "translationX", leftShift, startScale * w * -1)
                trans.interpolator = DecelerateInterpolator()
                animatorSet.playTogether(fade, trans)
            }

            AnimInOut.TO_TOP -> {
                val topShift = endScale * h
                val trans = ObjectAnimator.ofFloat(view, "translationY", topShift, startScale * -1f * h)
                trans.interpolator = DecelerateInterpolator()
                animatorSet.playTogether(fade, trans)
            }

            AnimInOut.TO_BOTTOM -> {
                val bottomShift = endScale * -1 * h
                val trans = ObjectAnimator.ofFloat(view, "translationY", bottomShift, startScale * h)
                trans.interpolator = DecelerateInterpolator()
                animatorSet.playTogether(fade, trans)
            }

            AnimInOut.SCALE_UP -> {
                val (sx, ex) = floatArrayOf(0f + startScale, startScale + 1f)
                val scaleX = ObjectAnimator.ofFloat(view, "scaleX", sx, ex)
                AnimatorUtils.setLinearInterpolator(scaleX)
                val scaleY = ObjectAnimator.ofFloat(view, "scaleY", sx, ex)
                AnimatorUtils.setLinearInterpolator(scaleY)
                animatorSet.playTogether(fade, scaleX, scaleY)
            }

            AnimInOut.SCALE_IN -> {
                val (sx, ex) = floatArrayOf(2f - startScale, 1f - startScale)
                val scaleX = ObjectAnimator.ofFloat(view, "scaleX", sx, ex)
                AnimatorUtils.setLinearInterpolator(scaleX)
                val scaleY = ObjectAnimator.ofFloat(view, "scaleY", sx, ex)
                AnimatorUtils.setLinearInterpolator(scaleY)
                animatorSet.playTogether(fade, scaleX, scaleY)
            }

            else -> {
            }
        }
        // A set with no children, as for any value falling to the else branch, gets duration 0,
        // which callers test to leave it out; 0.75 seconds becomes 750 ms, and negative times
        // become 0.
        val dur = when (animatorSet.childAnimations.size > 0) {
            true -> (durationSeconds * 1000).roundToLong().coerceAtLeast(0)
            false -> 0L
        }
        animatorSet.duration = dur
        return animatorSet
    }

    /**
     * Copies the model onto the views, then rebuilds the animation, so calling it again restarts
     * any animation from the beginning.
     */
    fun setText(text: ProjectText) {
        projectText = text

        // The model holds the text's own top-left corner; shifting by the padding puts the text
        // there rather than the padded box edge.
        x = (text.positionX - padding).toFloat()
        y = (text.positionY - padding).toFloat()

        val span = StrokeTextSpan(text.borderColor, text.borderWidth * 10f)
        val spannable = SpannableString(text.contentText)
        spannable.setSpan(span, 0, text.contentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        contentView?.text = spannable
        contentView?.setTextColor(text.fgColor)

        contentView?.setTypeface(text.font.getTypeface(context))
        // CENTER, START and END map across; any other gravity value falls back to start alignment,
        // and the gravity mapping below does the same.
        contentView?.textAlignment = when (text.alignment) {
            Gravity.CENTER ->
                TextView.TEXT_ALIGNMENT_CENTER

            Gravity.START ->
                TextView.TEXT_ALIGNMENT_TEXT_START

            Gravity.END ->
                TextView.TEXT_ALIGNMENT_TEXT_END

            else ->
                TextView.TEXT_ALIGNMENT_TEXT_START
        }
        contentView?.gravity = when (text.alignment) {
            Gravity.CENTER -> Gravity.CENTER_HORIZONTAL
            Gravity.START -> Gravity.START
            Gravity.END -> Gravity.END
            else -> Gravity.START
        }
        contentView?.setLineSpacing(0f, 1f)
        contentView?.setBackgroundColor(text.bgColor)
        contentView?.alpha = text.opacity
        contentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize)

        (container)?.run {
            (layoutParams as ViewGroup.LayoutParams).let {
                // With padding 16, a 200 by 80 text gives a 232 by 112 container.
                it.width = text.width + padding * 2
                it.height = text.height + padding * 2
                layoutParams = it
            }
        }
        rotation = text.rotate.toFloat()

        // Three cases: no animation at all only cancels the old set; in/out animations play in,
        // hold, out; an in-place animation plays a motion followed by a pause.
        if (text.overallAnim == AnimInPlace.NONE) {
            if (text.inAnim == AnimInOut.NONE && text.outAnim == AnimInOut.NONE) {
                animations?.cancel()
            } else {
                val inAnim = text.inAnim
                val outAnim = text.outAnim
                val inOutAnimTime = text.inOutAnimTime
                val duration = text.duration
                animations?.cancel()
                container?.let {
                    if (inAnim != AnimInOut.NONE || outAnim != AnimInOut.NONE) {
                        // Animating translationX from 0 to 0 moves nothing, so this only waits; it
                        // starts as the full duration and loses the in and out times. With 5 s
                        // total and 1 s for each, it holds 3000 ms, giving 1 s in, 3 s hold, 1 s
                        // out. If in plus out exceed the total, the hold drops to 0.
                        val holding: ObjectAnimator =
                            ObjectAnimator.ofFloat(it, "translationX", 0f, 0f).apply {
                                setDuration(
                                    (duration * 1000f).roundToLong().coerceAtLeast(0),
                                )
                            }
                        val sub = arrayListOf<Animator>(holding)
                        val ie = createInOutAnimator(true, it, inAnim, inOutAnimTime)
                        if (ie.duration > 0) {
                            // Index 0 puts the in animation ahead of the hold; the out animation
                            // below is appended after it.
                            sub.add(0, ie)
                            holding.duration = (holding.duration - ie.duration).coerceAtLeast(0)
                        }
                        val oe = createInOutAnimator(false, it, outAnim, inOutAnimTime)
                        if (oe.duration > 0) {
                            sub.add(sub.size, oe)
                            holding.duration = (holding.duration - oe.duration).coerceAtLeast(0)
                        }
                        // The hold alone is never started; at least one in or out animation must
                        // have a positive duration.
                        if (sub.size > 1) {
                            val a = AnimatorSet().apply {
                                playSequentially(sub)
                                addListener(TextBoxResetAnimListener(this@TextBoxView, sub, it))
                            }
                            a.start()
                            animations = a
                        }
                    }
                }
            }
        } else {
            // Any value other than NONE starts a single motion here, replacing the in/out
            // sequence.
            val anim = text.overallAnim
            val rate = text.overallAnimTime
            val interval = text.overallAnimInterval
            animations?.cancel()
            animations = null
            container?.let {
                val sub = arrayListOf<Animator>()
                when (anim) {
                    AnimInPlace.ROTATE_CLOCKWISE -> ObjectAnimator.ofFloat(
                        it,
                        "rotation",
                        0f,
                        360f,
                    ).also { a -> AnimatorUtils.setLinearInterpolator(a) }

                    AnimInPlace.ROTATE_COUNTER_CLOCKWISE -> ObjectAnimator.ofFloat(
                        it,
                        "rotation",
                        360f,
                        0f,
                    ).also { a -> AnimatorUtils.setLinearInterpolator(a) }

                    // ROTATE_X spins about the vertical axis through rotationY, and ROTATE_Y about
                    // the horizontal axis through rotationX.
                    AnimInPlace.ROTATE_X -> ObjectAnimator.ofFloat(
                        it,
                        "rotationY",
                        0f,
                        360f,
                    ).also { a -> AnimatorUtils.setLinearInterpolator(a) }

                    AnimInPlace.ROTATE_Y -> ObjectAnimator.ofFloat(
                        it,
                        "rotationX",
                        0f,
                        360f,
                    ).also { a -> AnimatorUtils.setLinearInterpolator(a) }

                    // Starts one container height above rest and drops back, with the interpolator
                    // pulling back first and overshooting at the end.
                    AnimInPlace.BOUNCE -> ObjectAnimator.ofFloat(
                        it,
                        "translationY",
                        -it.height.toFloat(),
                        0f,
                    ).also { a -> a.interpolator = AnticipateOvershootInterpolator() }

                    AnimInPlace.NONE -> return
                }.run {
                    // rate is in seconds; a zero or negative time leaves the motion out of the
                    // sequence.
                    setDuration((rate * 1000f).roundToLong().coerceAtLeast(0))
                    if (duration > 0) {
                        sub.add(this)
                    }
                }
                // A still pause of interval seconds after the motion, built the same way as the
                // hold above; an interval of 0 adds no pause.
                val stage = ObjectAnimator.ofFloat(it, "translationX", 0f, 0f)
                stage.duration = (interval * 1000f).roundToLong().coerceAtLeast(0)
                if (stage.duration > 0) {
                    sub.add(stage)
                }
                // The sequence is motion then pause; TextBoxAnimListener gets the container and
                // the parts, and it is attached before playSequentially.
                if (sub.size > 0) {
                    val a = AnimatorSet().apply {
                        addListener(TextBoxAnimListener(this@TextBoxView, it, sub))
                        playSequentially(sub)
                    }
                    a.start()
                    animations = a
                }
            }
        }
    }

    /**
     * These expose private members to the listener classes, which receive the view as an argument.
     */
    companion object {

        @JvmStatic
        fun absoluteCenterOf(view: TextBoxView): PointF {
            return view.getAbsoluteCenter()
        }

        @JvmStatic
        fun paddingOf(view: TextBoxView): Int {
            return view.padding
        }

        @JvmStatic
        fun parentWidthOf(view: TextBoxView): Int {
            return view.parentWidth
        }

        @JvmStatic
        fun parentHeightOf(view: TextBoxView): Int {
            return view.parentHeight
        }

        /**
         * Rotation is the starting rotation plus how far the finger has turned around the center:
         * a start angle of 45 and a current one of 90 add 45 degrees.
         */
        @JvmStatic
        fun rotateAndResize(view: TextBoxView, event: MotionEvent) {
            val angle = view.angleFromCenter(event.rawX, event.rawY)
            val deltaAngle = angle - view.startAngle
            view.rotation = view.startRotation + deltaAngle

            val sdx = sqrt((view.startX - view.centerX).pow(2) + (view.startY - view.centerY).pow(2))
            val nsdx = sqrt((event.rawX - view.centerX).pow(2) + (event.rawY - view.centerY).pow(2))
            // Scale is current distance from the center over the starting distance: dragging from
            // 100 px away out to 150 px gives 1.5.
            val rate = nsdx / sdx
            // The same factor is used for height, so the box keeps its aspect ratio.
            val sdy = rate

            // Capped so the box plus padding fits the parent, then floored at the minimum sizes:
            // base 200 at 1.5 gives 300, which stands if the parent is 1080 wide and padding 16.
            val w = (view.baseWidth * rate).coerceAtMost(
                view.parentWidth.toFloat() - view.padding * 2,
            )
            val h = (view.baseHeight * sdy).coerceAtMost(
                view.parentHeight.toFloat() - view.padding * 2,
            )

            val minWidth = view.minWidth
            val minHeight = view.minTextHeight
            val oldWidth = view.baseWidth.toFloat()
            val newWidth = w.coerceAtLeast(minWidth)
            val newHeight = h.coerceAtLeast(minHeight)

            // Fit the text size to the new width using the longest line, then widen the layout
            // until the text takes no more lines than it has.
            val textSize = view.projectText?.textSize
            val font = view.projectText?.font
            val txt = view.projectText?.contentText
            val longestLine = view.projectText?.contentText?.lines()?.maxByOrNull { it.length }
            val optimizedSize: Rect? =
                if (textSize != null && font != null && txt != null && longestLine != null) {
                    val alignment = when (view.projectText?.alignment) {
                        Gravity.START -> Layout.Alignment.ALIGN_NORMAL
                        Gravity.CENTER -> Layout.Alignment.ALIGN_CENTER
                        Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                        else -> Layout.Alignment.ALIGN_NORMAL
                    }
                    // A blank longest line, such as empty text or only spaces, skips fitting and
                    // keeps the plainly scaled size.
                    if (longestLine.isNotBlank()) {
                        val paint = TextPaint()
                        paint.textSize = textSize
                        paint.typeface = font.getTypeface(view.context)
                        paint.color = Color.BLACK
                        paint.style = Paint.Style.FILL
                        val bounds = Rect()
                        paint.getTextBounds(longestLine, 0, longestLine.length, bounds)
                        // Shrinking drops the size 1 px at a time until the longest line fits,
                        // stopping once the size is below minTextSize, so it can end one step
                        // under that minimum.
                        if (oldWidth > newWidth) {
                            while (bounds.width() > newWidth && view.minTextSize <= paint.textSize) {
                                paint.textSize = paint.textSize - 1f
                                paint.getTextBounds(longestLine, 0, longestLine.length, bounds)
                            }
                        } else {
                            // Growing steps up until the longest line reaches the new width and
                            // then steps back 1 px; bounds are not measured again, so the layout
                            // below gets the width of the larger size.
                            while (bounds.width() < newWidth) {
                                paint.textSize = paint.textSize + 1f
                                paint.getTextBounds(longestLine, 0, longestLine.length, bounds)
                            }
                            paint.textSize = paint.textSize - 1f
                        }
                        // Laid out at the longest line's width; if wrapping yields more lines than
                        // the text's own line breaks, the width grows 10 px per pass, so three
                        // lines wrapping into four at 280 retry at 290, 300 and so on.
                        var layout = StaticLayout(txt, paint, bounds.width(), alignment, 1f, 0f, true)
                        var extra = 0
                        while (layout.lineCount > txt.lines().size) {
                            extra += 10
                            layout = StaticLayout(txt, paint, bounds.width() + extra, alignment, 1f, 0f, true)
                        }
                        // Only the TextView gets the new size; projectText is not written here.
                        view.contentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)
                        // The result takes its height from the laid-out lines, so the dragged
                        // height and minTextHeight do not apply on this path.
                        Rect(0, 0, layout.width, layout.height)
                    } else {
                        null
                    }
                } else {
                    null
                }

            // Used when there is no model or its longest line is blank.
            val stage = optimizedSize ?: Rect(0, 0, newWidth.roundToInt(), newHeight.roundToInt())

            val finalWidth = stage.width()
            val finalHeight = stage.height()

            // Shifting by half the size change keeps the center fixed; integer division truncates,
            // so growing from 200 to 300 moves x to baseX - 50, and an odd change loses half a
            // pixel.
            val x = view.baseX + ((view.baseWidth - finalWidth) / 2)
            val y = view.baseY + ((view.baseHeight - finalHeight) / 2)
            (view.container)?.run {
                (layoutParams as ConstraintLayout.LayoutParams).let {
                    // Padding is added back on both sides, matching how setText sizes the
                    // container.
                    it.width = finalWidth + view.padding * 2
                    it.height = finalHeight + view.padding * 2
                    layoutParams = it
                }
            }

            view.x = x
            view.y = y
        }
    }
}
