/*
 * A frame view that lets the user drag, resize and rotate a text or sticker over its parent, and
 * plays that item's animations. setText or setSticker loads a model item: the view is placed one
 * padding up and left of the item's position, the inner edit_box_cl layout is sized to the item
 * plus padding on each side, and an animation is started. A drag on the view body moves the view,
 * kept inside the parent. A drag on the zoom handle scales and rotates it, from state saved on
 * ACTION_DOWN, so ACTION_MOVE is only correct after a down on the same target. Both report their
 * result to EditBoxListener on ACTION_UP, with padding removed. The running AnimatorSet is kept in
 * animations; its listeners restart it when it ends and reset edit_box_cl's transforms when it is
 * cancelled.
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
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.FileUtils
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.project.ProjectText
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import com.briribex.android.velderex.screen.editor.text.OutlineSpan
import com.briribex.android.velderex.screen.utils.WovUtils
import com.briribex.android.velderex.screen.utils.getTypeface
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Box around an edited text or sticker. Position and size are applied to the edit_box_cl layout,
 * with padding around the content on every side.
 */
@SuppressLint("ViewConstructor")
class EditBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val MARGIN_FACTOR = 0.2F

        /**
         * Chooses which minimum-size rule scaleAndRotate applies; setText and setSticker set it.
         */
        enum class EditType {
            EDIT_STICKER,
            EDIT_TEXT,
        }
    }

    /**
     * Space on each side of the content. Model positions and sizes describe the content only, so
     * the view is offset by this amount and the layout is this much larger on each side.
     */
    private val padding: Int by lazy { resources.getDimension(R.dimen.xl_space).roundToInt() }
    private val minWidth: Float by lazy { resources.getDimension(R.dimen.edit_box_min_width) }
    private val minStickerHeight: Float by lazy { resources.getDimension(R.dimen.edit_box_min_sticker_height) }
    private val minTextHeight: Float by lazy { resources.getDimension(R.dimen.edit_box_min_height_text) }
    /**
     * Read from the parent on first use and kept from then on; 0 when the parent is not a View. It
     * bounds both dragging and resizing.
     */
    private val parentWidth: Int by lazy { (parent as? View)?.width ?: 0 }
    private val parentHeight: Int by lazy { (parent as? View)?.height ?: 0 }
    private val minTextSize: Float by lazy { resources.getDimension(R.dimen.edit_box_min_text_size) }

    private var editType = EditType.EDIT_STICKER
    private var lastTouchDownX = 0F // raw x
    private var lastTouchDownY = 0F // raw y
    private var xWhenTouchDown = 0F // view x
    private var yWhenTouchDown = 0F // view y
    private var lastTouchDownWidth = 0 // inner layer width
    private var lastTouchDownHeight = 0 // inner layer height
    private var lastTouchDownDegree = 0F // view rotation
    private var lastTouchDownPointDegree = 0F // angle of the touch point around the view center
    /**
     * Inner height divided by inner width at zoom touch down, used to keep the aspect ratio while
     * resizing; for example 200x100 gives 0.5.
     */
    private var ratio = 0F
    /**
     * Current looping animation. Its cancel listener sets this to null, and its end listener
     * restarts whatever is stored here.
     */
    var animations: AnimatorSet? = null
    private var editingText: ProjectText? = null
    private var editingSticker: ProjectSticker? = null

    var listener: EditBoxListener? = null

    init {
        inflate(context, R.layout.view_edit_box, this)

        findViewById<ImageView>(R.id.edit_box_iv_edit).setOnClickListener { listener?.onClickEditContent() }
        findViewById<ImageView>(R.id.edit_box_iv_delete).setOnClickListener { listener?.onClickDelete() }
        // The zoom handle resizes and rotates the whole box. The handle's own coordinates are not
        // used, only raw screen positions.
        findViewById<ImageView>(R.id.edit_box_iv_zoom).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Cancelling a running animation first lets its cancel listener reset
                    // edit_box_cl, so the size and angle read below are not taken mid-animation.
                    animations?.cancel()
                    // Keep raw x, y
                    lastTouchDownDegree = rotation
                    lastTouchDownPointDegree = getDegreeByCenter(event.rawX, event.rawY)
                    lastTouchDownX = event.rawX
                    lastTouchDownY = event.rawY
                    // Inner content size is the view size minus the padding on both sides.
                    lastTouchDownWidth = (width - 2 * padding)
                    lastTouchDownHeight = (height - 2 * padding)
                    // A zero width is replaced by the height, which makes the ratio 1 when that
                    // height is not zero.
                    if (lastTouchDownWidth == 0) lastTouchDownWidth = lastTouchDownHeight
                    ratio = lastTouchDownHeight.toFloat() / lastTouchDownWidth
                }
                MotionEvent.ACTION_MOVE -> {
                    scaleAndRotate(event)
                }
                MotionEvent.ACTION_UP -> {
                    val innerTextView = findViewById<TextView>(R.id.edit_box_tv_content)
                    val textSize = innerTextView.textSize
                    // Reports the inner size, the final rotation and the TextView's current text
                    // size in px, which updateTextSize may have changed during the drag.
                    listener?.onScaleEnd(width - 2 * padding, height - 2 * padding, rotation, textSize)
                }
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }

        // A drag on the box body moves the view within the parent.
        this.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    animations?.cancel()
                    // Keep base x, y
                    xWhenTouchDown = view.x
                    yWhenTouchDown = view.y

                    // Keep raw x, y
                    lastTouchDownX = event.rawX
                    lastTouchDownY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // New position is the position at touch down plus the raw finger movement. Raw
                    // coordinates stay stable while the view moves under the finger.
                    var x = xWhenTouchDown + event.rawX - lastTouchDownX
                    var y = yWhenTouchDown + event.rawY - lastTouchDownY

                    // The largest x that keeps the right edge inside the parent; for example a
                    // parent width of 1080 and a view width of 300 give 780.
                    val maxX = (parentWidth - width).toFloat() // No padding here
                    val maxY = (parentHeight - height).toFloat()

                    // Prevent overflowing parent bound
                    if (x < 0) {
                        x = 0f
                    } else if (x > maxX) {
                        x = maxX
                    }
                    view.x = x

                    if (y < 0) {
                        y = 0f
                    } else if (y > maxY) {
                        y = maxY
                    }
                    view.y = y
                }
                MotionEvent.ACTION_UP -> {
                    // Adds the padding back, so the listener gets the content's top-left, not the
                    // frame's.
                    listener?.onMoveEnd(view.x + padding, view.y + padding)
                }
                else -> return@setOnTouchListener false
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Returns the angle in degrees, from -180 to 180, of a raw screen point around the view's
     * center. The center is in parent coordinates, so the parent's screen offset is subtracted
     * first. A point straight right of the center gives 0, and a point straight below it gives 90,
     * because screen y grows downward.
     */
    private fun getDegreeByCenter(targetX: Float, targetY: Float): Float {
        val center = getCenter()
        val parentLocation = IntArray(2)
        (parent as? View)?.getLocationOnScreen(parentLocation)
        val radian = atan2(targetY - center.y - parentLocation[1], targetX - center.x - parentLocation[0])
        return (radian / PI * 180).toFloat()
    }

    private fun getCenter(): PointF = PointF(x + width / 2F, y + height / 2F)

    private fun scaleAndRotate(event: MotionEvent) {
        val xDelta = event.rawX - lastTouchDownX
        val yDelta = event.rawY - lastTouchDownY
        // Room from the view's current left edge to the parent's right edge, less both paddings;
        // the same applies for height.
        var maxW = parentWidth - x - (padding * 2)
        var maxH = parentHeight - y - (padding * 2)
        // The change in the finger's angle around the center since touch down.
        val degree = getDegreeByCenter(event.rawX, event.rawY) - lastTouchDownPointDegree

        // Adds that change to the rotation at touch down, wrapped to 360; for example 350 plus 20
        // gives 10.
        rotation = (lastTouchDownDegree + degree) % 360

        // Keep the aspect ratio while staying inside the parent
        var w = (lastTouchDownWidth + xDelta)
        var h = (lastTouchDownHeight + yDelta)
        // The axis that asks for more growth drives the size and the other follows the ratio. For
        // example, a start of 200x100 (ratio 0.5) dragged by +50, +100 gives w=250 and h=200;
        // 200/0.5=400 is more than 250, so height drives and, if 400 fits maxW, the result is
        // 400x200. Whichever axis drives, the result is capped where the other axis would pass its
        // limit.
        if ((h / ratio) > w) {
            if (h.coerceAtMost(maxH) / ratio > maxW) {
                w = maxW.toFloat()
                h = w * ratio
            } else {
                h = h.coerceAtMost(maxH).toFloat()
                w = h / ratio
            }
        } else {
            if (w.coerceAtMost(maxW) * ratio > maxH) {
                h = maxH.toFloat()
                w = h / ratio
            } else {
                w = w.coerceAtMost(maxW).toFloat()
                h = w * ratio
            }
        }

        // Minimum (width, height) pair, each used as a separate lower bound. For stickers, a ratio
        // of 1 or more fixes the width at minWidth, and a smaller ratio fixes the height at
        // minStickerHeight. Text uses minWidth and minTextHeight independently.
        val deltaHW = when (editType) {
            EditType.EDIT_STICKER -> if (ratio >= 1) {
                minWidth / 1 to minWidth * ratio
            } else {
                minStickerHeight / ratio to minStickerHeight
            }
            EditType.EDIT_TEXT -> minWidth / 1 to minTextHeight
        }

        // For stickers, editingText is null, so this returns null and the sizes from w and h are
        // used below.
        val textRect = updateTextSize(lastTouchDownWidth.toFloat() - 2 * padding, w.coerceAtLeast(deltaHW.first) - 2 * padding)

        findViewById<ConstraintLayout>(R.id.edit_box_cl).apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // A text rectangle already includes the padding. Without one, the clamped size
                // plus padding on both sides is used.
                width = textRect?.width() ?: (w.coerceAtLeast(deltaHW.first).roundToInt() + (2 * padding))
                height = textRect?.height() ?: (h.coerceAtLeast(deltaHW.second).roundToInt() + (2 * padding))
            }
        }
    }

    /**
     * Steps the text size by 1 px until the longest line fits desiredWidth. It returns null when
     * no text, font or content is set, or when the longest line is empty or blank.
     */
    private fun updateTextSize(oldWidth: Float, desiredWidth: Float): Rect? {
        val text = editingText ?: return null
        val font = text.font ?: return null
        val content = text.contentText ?: return null
        val textSize = text.textSize
        val textAlign = text.alignment

        // The longest line is chosen by character count, not by measured width.
        content.lines().maxByOrNull { it.length }?.let { lineTxt ->
            if (lineTxt.isBlank()) return null
            val paint = TextPaint()
            paint.textSize = textSize
            paint.typeface = font.getTypeface(context)
            paint.color = Color.BLACK
            paint.style = Paint.Style.FILL
            val bounds = Rect()
            paint.getTextBounds(lineTxt, 0, lineTxt.length, bounds)

            // Fit the longest line to the desired width
            if (oldWidth > desiredWidth) {
                // Steps down until the line fits or the size drops below minTextSize. With a
                // minimum of 12 and a line still too wide at 12, the size reaches 11 and the loop
                // stops; the step below brings it back to 12.
                while (bounds.width() > desiredWidth && minTextSize <= paint.textSize) {
                    paint.textSize -= 1F
                    paint.getTextBounds(lineTxt, 0, lineTxt.length, bounds)
                }
                if (paint.textSize < minTextSize) {
                    paint.textSize += 1F
                    paint.getTextBounds(lineTxt, 0, lineTxt.length, bounds)
                }
            } else {
                // Grows until the line's ink width reaches desiredWidth, then steps back 1 px.
                // When the line already meets desiredWidth, the loop body never runs and the size
                // still drops by 1 px.
                while (bounds.width() < desiredWidth) {
                    paint.textSize += 1F
                    paint.getTextBounds(lineTxt, 0, lineTxt.length, bounds)
                }
                paint.textSize -= 1F
            }

            // bounds is the last size measured, which in the grow case comes before the final 1 px
            // step. A line spacing multiplier of 1 with no extra matches the TextView settings in
            // setText, so the measured height matches the shown text.
            val staticLayout = StaticLayout(content, paint, bounds.width(), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true)
            // Only the shown TextView is resized here; the ProjectText's textSize is left as it
            // is.
            findViewById<TextView>(R.id.edit_box_tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)
            return Rect(
                0,
                0,
                staticLayout.width + (padding * 2),
                (staticLayout.height + (padding * 2) - staticLayout.bottomPadding - staticLayout.topPadding)
            )
        }
        return null
    }

    fun hideEditBtn(hide: Boolean) {
        findViewById<ImageView>(R.id.edit_box_iv_edit).apply {
            // INVISIBLE keeps the button's space, so the layout around it does not shift.
            visibility = when {
                hide -> View.INVISIBLE
                else -> View.VISIBLE
            }
        }
    }

    /**
     * Switches the box to text mode. editingText lets a zoom drag refit the font size, and
     * editingSticker is cleared.
     */
    fun setText(text: ProjectText) {
        editType = EditType.EDIT_TEXT
        editingSticker = null
        editingText = text
        // Model positions mark the content's top-left, so the frame starts one padding up and
        // left.
        x = text.positionX - padding
        y = text.positionY - padding
        findViewById<TextView>(R.id.edit_box_tv_content).apply {
            // The outline span covers the whole content string.
            val span = OutlineSpan(text.borderColor, (text.borderWidth * 10))
            val spanedText = SpannableString(text.contentText).apply {
                setSpan(span, 0, text.contentText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            this.text = spanedText
        }
        findViewById<TextView>(R.id.edit_box_tv_content).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.edit_box_iv_content).visibility = View.GONE

        findViewById<TextView>(R.id.edit_box_tv_content).setTextColor(text.fgColor)
        val textTypeface = text.font.getTypeface(context)
        findViewById<TextView>(R.id.edit_box_tv_content).typeface = textTypeface
        findViewById<TextView>(R.id.edit_box_tv_content).gravity = Gravity.CENTER_VERTICAL
        findViewById<TextView>(R.id.edit_box_tv_content).setLineSpacing(0F, 1F)
        findViewById<TextView>(R.id.edit_box_tv_content).setBackgroundColor(text.bgColor)
        findViewById<TextView>(R.id.edit_box_tv_content).alpha = text.opacity
        findViewById<TextView>(R.id.edit_box_tv_content).setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize)

        // The inner layout is the stored content size plus padding on each side.
        findViewById<ConstraintLayout>(R.id.edit_box_cl).apply {
            this.layoutParams = layoutParams.apply {
                width = text.width + (padding * 2)
                height = text.height + (padding * 2)
            }
        }

        rotation = text.rotate

        // Start animation
        val overallAnim = text.overallAnim
        // An overall animation takes precedence over in/out animations. With neither, any running
        // animation is cancelled.
        if (overallAnim != AnimInPlace.NONE) setOverallAnimation(overallAnim, text.overallAnimTime, text.overallAnimInterval)
        else if (text.inAnim != AnimInOut.NONE || text.outAnim != AnimInOut.NONE) setInOutAnimation(text.inAnim, text.outAnim, text.inOutAnimTime, text.duration)
        else animations?.cancel()
    }

    /**
     * Switches the box to sticker mode and loads the sticker's file from the project into the
     * image view.
     */
    fun setSticker(projectId: String, sticker: ProjectSticker) {
        editType = EditType.EDIT_STICKER
        editingSticker = sticker
        editingText = null
        x = sticker.positionX - padding
        y = sticker.positionY - padding

        findViewById<ConstraintLayout>(R.id.edit_box_cl).apply {
            this.layoutParams = (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = sticker.width + padding * 2
                height = sticker.height + padding * 2
            }
        }
        rotation = sticker.rotate
        findViewById<TextView>(R.id.edit_box_tv_content).visibility = View.GONE
        findViewById<ImageView>(R.id.edit_box_iv_content).visibility = View.VISIBLE

        val layoutPrjSticker = WovUtils.getPrjAbsFile(projectId, sticker.sourcePath)

        // EXIF rotation is read only for image files; other files use 0.
        val exifRotation = when {
            FileUtils.isImageFile(layoutPrjSticker.absolutePath) ->
                ExifInterface(layoutPrjSticker.absolutePath).rotationDegrees

            else -> 0
        }
        // Rotates the loaded image by the negative of the EXIF degrees.
        val transformation = Rotate(-exifRotation)
        Glide.with(findViewById<ImageView>(R.id.edit_box_iv_content))
            .load(layoutPrjSticker.absolutePath)
            .transform(transformation)
            .into(findViewById(R.id.edit_box_iv_content))
        // Uses the same animation precedence as setText.
        if (sticker.overallAnim != AnimInPlace.NONE) setOverallAnimation(sticker.overallAnim, sticker.overallAnimTime, sticker.overallAnimInterval)
        else if (sticker.inAnim != AnimInOut.NONE || sticker.outAnim != AnimInOut.NONE)  setInOutAnimation(sticker.inAnim, sticker.outAnim, sticker.inOutAnimTime, sticker.duration)
        else animations?.cancel()
    }

    /**
     * Plays the main animation for animTime seconds, then a pause of interval seconds, and repeats
     * forever through the end listener. For example, animTime 1.5 and interval 0.5 give 1500 ms of
     * motion and then 500 ms of stillness.
     */
    private fun setOverallAnimation(overallAnim: AnimInPlace, animTime: Float, interval: Float) {
        var mainAnim: ObjectAnimator? = null
        // Cancelling before the new set is assigned lets the old set's cancel listener clear
        // animations and reset the transforms first.
        animations?.cancel()
        when (overallAnim) {
            AnimInPlace.NONE -> { return }
            // Drops in from one layout height above its place, with an anticipate-overshoot curve.
            AnimInPlace.BOUNCE -> mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl), "translationY", -1F * findViewById<ConstraintLayout>(R.id.edit_box_cl).height, 0F).apply {
                interpolator = AnticipateOvershootInterpolator()
            }
            AnimInPlace.ROTATE_CLOCKWISE -> mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl), "rotation", 0F, 360F).apply {
                interpolator = LinearInterpolator()
            }
            AnimInPlace.ROTATE_COUNTER_CLOCKWISE -> mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl),"rotation", 360F, 0F).apply {
                interpolator = LinearInterpolator()
            }
            AnimInPlace.ROTATE_X -> mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl),"rotationY", 0F, 360F).apply {
                interpolator = LinearInterpolator()
            }
            AnimInPlace.ROTATE_Y -> mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl),"rotationX", 0F, 360F).apply {
                interpolator = LinearInterpolator()
            }
        }
        // Seconds are converted to milliseconds.
        mainAnim?.duration = (animTime * 1000).roundToLong()

        // Animating translationX from 0 to 0 changes nothing, so in a sequence it serves as a
        // timed pause.
        val intervalAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl), "translationX", 0F, 0F).apply {
            duration = (interval * 1000).roundToLong()
        }
        val animSet = AnimatorSet()
        val animators = ArrayList<Animator>()
        // Parts with a zero duration are left out. When both are left out, the set is stored but
        // never started.
        if (mainAnim != null && mainAnim.duration > 0L) animators.add(mainAnim)
        if (intervalAnim.duration > 0L) animators.add(intervalAnim)
        if (animators.size > 0) {
            animSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    // Do nothing.
                }

                // Restarts the stored set to loop it. After a cancel, animations is already null,
                // so an end callback that follows does not restart it.
                override fun onAnimationEnd(animation: Animator) {
                    animations?.start()
                }

                // Puts every transform the animations touch back to identity, so the box is not
                // left moved, scaled, rotated or faded.
                override fun onAnimationCancel(animation: Animator) {
                    animations?.removeAllListeners()
                    animations = null
                    // Reset view status.
                    findViewById<ConstraintLayout>(R.id.edit_box_cl).apply {
                        translationX = 0f
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                        rotation = 0f
                        rotationX = 0f
                        rotationY = 0f
                        alpha = 1f
                    }
                }

                override fun onAnimationStart(animation: Animator) {
                    // Do nothing.
                }
            })
            animSet.playSequentially(animators)
            animSet.start()
        }
        animations = animSet
    }

    /**
     * Fills textDuration seconds with an in animation, a still hold and an out animation. The in
     * and out lengths are taken from the hold, so the total stays the same. For example, 5 s with
     * 1 s in and 1 s out gives 1000, 3000 and 1000 ms.
     */
    private fun setInOutAnimation(inAnim: AnimInOut, outAnim: AnimInOut, animTime: Float, textDuration: Float) {
        animations?.cancel()
        if (inAnim == AnimInOut.NONE && outAnim == AnimInOut.NONE) return
        // Keep duration.
        val mainAnim = ObjectAnimator.ofFloat(findViewById(R.id.edit_box_cl), "translationX", 0F, 0F)
        mainAnim.duration = (textDuration * 1000).roundToLong()
        val sequentially = arrayListOf<Animator>().apply { add(mainAnim) }
        // In anim.
        val inAnimSet = getInOutAnimSet(true, findViewById(R.id.edit_box_cl), inAnim, animTime)
        if (inAnimSet.duration > 0) {
            sequentially.add(0, inAnimSet) // Add to head.
            mainAnim.duration -= inAnimSet.duration
        }
        // Out anim.
        val outAnimSet = getInOutAnimSet(false, findViewById(R.id.edit_box_cl), outAnim, animTime)
        if (outAnimSet.duration > 0) {
            sequentially.add(sequentially.size, outAnimSet) // Add to tail.
            mainAnim.duration -= outAnimSet.duration
        }
        val animation = AnimatorSet()
        // The set is started only when an in or out animation was added next to the hold.
        if (sequentially.size > 1) {
            animation.playSequentially(sequentially)
            animation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Do nothing.
                }

                // Loops the whole in, hold, out sequence.
                override fun onAnimationEnd(animation: Animator) {
                    animations?.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    animations?.removeAllListeners()
                    animations = null
                    // Reset view status.
                    findViewById<ConstraintLayout>(R.id.edit_box_cl).apply {
                        translationX = 0f
                        translationY = 0f
                        scaleX = 1f
                        scaleY = 1f
                        rotation = 0f
                        rotationX = 0f
                        rotationY = 0f
                        alpha = 1f
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // Do nothing.
                }
            })
            animation.start()
        }
        animations = animation
    }

    /**
     * Builds one in or out animation for animView, each of which fades 0 to 1 when entering and 1
     * to 0 when leaving. The moves use alphaFrom and alphaTo as 0 or 1 multipliers. TO_RIGHT
     * enters from -width to 0 and leaves from 0 to width; TO_LEFT enters from width to 0 and
     * leaves from 0 to -width. TO_TOP enters from height to 0 and leaves from 0 to -height;
     * TO_BOTTOM does the reverse. The width and height are read at call time, so an unmeasured
     * view gives 0 and moves no distance.
     */
    private fun getInOutAnimSet(isInAnim: Boolean, animView: View, anim: AnimInOut, animTime: Float): AnimatorSet {
        val width = animView.width.toFloat()
        val height = animView.height.toFloat()
        val alphaFrom = if (isInAnim) 0F else 1F
        val alphaTo = if (isInAnim) 1F else 0F
        val animationSet = AnimatorSet()

        val alphaAnim = ObjectAnimator.ofFloat(animView, "alpha", alphaFrom, alphaTo)
        when (anim) {
            AnimInOut.NONE -> {}
            AnimInOut.FADE -> animationSet.play(alphaAnim)
            AnimInOut.TO_RIGHT -> {
                val moveAnimator =
                    ObjectAnimator.ofFloat(
                        animView,
                        "translationX",
                        -1f * alphaTo * width,
                        alphaFrom * width
                    ).apply {
                        interpolator = DecelerateInterpolator()
                    }
                animationSet.playTogether(alphaAnim, moveAnimator)
            }
            AnimInOut.TO_LEFT -> {
                val moveAnimator =
                    ObjectAnimator.ofFloat(animView, "translationX", alphaTo * width, alphaFrom * width * -1)
                        .apply {
                            interpolator = DecelerateInterpolator()
                        }
                animationSet.playTogether(alphaAnim, moveAnimator)
            }
            AnimInOut.TO_TOP -> {
                val moveAnimator = ObjectAnimator.ofFloat(
                    animView,
                    "translationY",
                    height * alphaTo,
                    -1f * height * alphaFrom
                ).apply { interpolator = DecelerateInterpolator() }
                animationSet.playTogether(alphaAnim, moveAnimator)
            }
            AnimInOut.TO_BOTTOM -> {
                val moveAnimator = ObjectAnimator.ofFloat(
                    animView,
                    "translationY",
                    -1 * height * alphaTo,
                    height * alphaFrom
                ).apply { interpolator = DecelerateInterpolator() }
                animationSet.playTogether(alphaAnim, moveAnimator)
            }
            AnimInOut.SCALE_UP -> {
                // Scales 0 to 1 when entering and 1 to 2 when leaving.
                val scaleToOverall = alphaFrom + 1f
                val scaleFromOverall = alphaFrom + 0f
                val scaleXAnimator =
                    ObjectAnimator.ofFloat(animView, "scaleX", scaleFromOverall, scaleToOverall).apply {
                        interpolator = LinearInterpolator()
                    }
                val scaleYAnimator =
                    ObjectAnimator.ofFloat(animView, "scaleY", scaleFromOverall, scaleToOverall).apply {
                        interpolator = LinearInterpolator()
                    }
                animationSet.playTogether(alphaAnim, scaleXAnimator, scaleYAnimator)
            }
            AnimInOut.SCALE_IN -> {
                // Scales 2 to 1 when entering and 1 to 0 when leaving.
                val scaleToOverall = 1f - alphaFrom
                val scaleFromOverall = 2f - alphaFrom
                val scaleXAnimator =
                    ObjectAnimator.ofFloat(animView, "scaleX", scaleFromOverall, scaleToOverall).apply {
                        interpolator = LinearInterpolator()
                    }
                val scaleYAnimator =
                    ObjectAnimator.ofFloat(animView, "scaleY", scaleFromOverall, scaleToOverall).apply {
                        interpolator = LinearInterpolator()
                    }
                animationSet.playTogether(alphaAnim, scaleXAnimator, scaleYAnimator)
            }
        }
        // NONE adds no children and gets a duration of 0, which tells setInOutAnimation to leave
        // it out. Otherwise animTime applies to every child.
        animationSet.duration = if (animationSet.childAnimations.size > 0) (animTime * 1000).roundToLong() else 0L
        return animationSet
    }

    /**
     * Positions and sizes passed here describe the inner content, with the padding removed.
     */
    interface EditBoxListener {
        fun onClickEditContent()
        fun onClickDelete()
        fun onMoveEnd(newInnerX: Float, newInnerY: Float)
        fun onScaleEnd(newInnerWidth: Int, newInnerHeight: Int, newRotation: Float, textSize: Float)
    }
}
