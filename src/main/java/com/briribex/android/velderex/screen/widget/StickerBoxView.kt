/*
 * Shows one sticker image inside a padded, rotatable edit box with edit, delete and zoom handles,
 * and plays the sticker's preview animation on that box. bindSticker copies a ProjectSticker's
 * position, size, rotation and image into the view, then replaces any running AnimatorSet with
 * either a looping in-place animation or an in, hold and out sequence built by
 * createInOutAnimation. transformByTouch resizes and rotates the box from a drag. It reads the
 * gesture start state (initialX/Y, centerX/Y, touchDownX/Y, initialWidth/Height, initialRotation,
 * scale), which must be filled in before each gesture because nothing in this class assigns it.
 * The touch and click objects attached in init receive this view and work through its public
 * members.
 */
package com.briribex.android.velderex.screen.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.anim.AnimatorUtils
import app.anim.StickerAnimationResetListener
import app.anim.StickerAnimationRestartListener
import app.anim.StickerBoxDragListener
import app.anim.StickerBoxPrimaryClick
import app.anim.StickerBoxSecondaryClick
import app.anim.StickerBoxTouchListener
import app.dialog.AppHelper
import app.text.endsWithAny
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectSticker
import com.briribex.android.velderex.model.projectenum.AnimInOut
import com.briribex.android.velderex.model.projectenum.AnimInPlace
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sqrt

@SuppressLint("ClickableViewAccessibility")
class StickerBoxView(context: Context, attrs: AttributeSet): ConstraintLayout(context, attrs, 0) {

    /**
     * Box position at gesture start; transformByTouch adds a centering offset to these and assigns
     * the result to x and y, so they are in the same parent coordinates as x and y.
     */
    var initialX = 0F
    var initialY = 0F

    /**
     * Pivot for the angle and distance math; it is subtracted from raw screen coordinates, so it
     * has to hold a screen position such as absoluteCenter.
     */
    var centerX = 0F
    var centerY = 0F
    var touchDownX = 0F         // should be raw X
    var touchDownY = 0F         // should be raw Y
    /**
     * Unpadded sticker size at gesture start; transformByTouch scales these, then adds padding
     * back on both sides.
     */
    var initialWidth = 0
    var initialHeight = 0
    /**
     * Multiplies a width to give a height in the minimum-size rule: with scale >= 1 the minimum is
     * minWidth wide and minWidth * scale tall, otherwise minStickerHeight tall and
     * minStickerHeight / scale wide.
     */
    var scale = 0F
    /**
     * angleFromCenter of the touch-down point; the new rotation is initialRotation plus how far
     * the finger has turned since then.
     */
    var touchAngle = 0F
    var initialRotation = 0F

    /**
     * Running preview set; bindSticker cancels it before starting another so an earlier set does
     * not keep driving the box.
     */
    var animations: AnimatorSet? = null

    var listener: StickerBoxListener? = null

    /**
     * Margin in pixels around the sticker on every side: positions lose it once and box sizes gain
     * it twice.
     */
    val padding by lazy {
        val resources = resources
        resources.getDimension(R.dimen.xl_space).roundToInt()
    }
    private val minWidth by lazy {
        val resources = resources
        resources.getDimension(R.dimen.edit_box_min_width)
    }
    private val minStickerHeight by lazy {
        val resources = resources
        resources.getDimension(R.dimen.edit_box_min_sticker_height)
    }
    /**
     * Read once on first access and then kept, so later parent size changes are not seen; a
     * missing or not yet laid out parent yields 0.
     */
    val parentWidth by lazy {
        val parentView = parent as? View
        parentView?.width ?: 0
    }
    val parentHeight by lazy {
        val parentView = parent as? View
        parentView?.height ?: 0
    }
    /**
     * This is the center in screen coordinates, as touches are compared with it. x and y already
     * include translation.
     */
    val absoluteCenter: PointF
        get() {
            val parentLocation = IntArray(2)
            (parent as? View)?.getLocationOnScreen(parentLocation)
            val centerX = parentLocation[0] + x + width / 2.0F
            val centerY = parentLocation[1] + y + height / 2.0F
            return PointF(centerX, centerY)
        }

    var editIcon: ImageView? = null
    private var deleteIcon: ImageView? = null
    private var zoomIcon: ImageView? = null
    private var contentImage: ImageView? = null
    private var editBox: ConstraintLayout? = null

    init {
        // Inflates the child layout into this ConstraintLayout, so the findViewById calls below
        // only find views after this line.
        inflate(context, R.layout.view_sticker_box, this)

        editIcon = findViewById(R.id.edit_box_iv_edit)
        deleteIcon = findViewById(R.id.edit_box_iv_delete)
        zoomIcon = findViewById(R.id.edit_box_iv_zoom)
        contentImage = findViewById(R.id.edit_box_iv_content)
        editBox = findViewById(R.id.edit_box_cl)

        // Each handler is handed this view; the zoom handle and the box itself take touch
        // listeners rather than click listeners.
        editIcon?.setOnClickListener(StickerBoxPrimaryClick(this))
        deleteIcon?.setOnClickListener(StickerBoxSecondaryClick(this))
        zoomIcon?.setOnTouchListener(StickerBoxTouchListener(this))

        this.setOnTouchListener(StickerBoxDragListener(this))
    }

    /**
     * Use for transform calculation in parent view,
     * view's actual translation is relative to its own top-left position.
     *
     * We need to use **@param[rawX]** to identify total location in parent view.
     *
     */
    fun angleFromCenter(rawX: Float, rawY: Float): Float {
        // With y growing downward, angles rise clockwise like View.rotation: a point straight
        // right of the center gives 0, straight below gives 90, straight left gives 180 and
        // straight above gives -90.
        val angle = atan2((rawY - centerY).toDouble(), (rawX - centerX).toDouble()).toFloat()
        return Math.toDegrees(angle.toDouble()).toFloat()
    }

    /**
     * Builds, but does not start, the entrance (show = true) or exit animation for view, with time
     * in seconds. Offsets use the view's current size, so an unmeasured view moves by 0. NONE or
     * an unhandled style gives an empty set with duration 0, which callers use to skip it.
     */
    fun createInOutAnimation(show: Boolean, view: View, anim: AnimInOut, time: Float): AnimatorSet {
        var time = time
        val width = view.width.toFloat()
        val height = view.height.toFloat()
        // from and to swap with show, so one formula per style covers both directions: with width
        // 200, showing TO_RIGHT slides translationX from -200 to 0, and hiding slides it from 0 to
        // 200.
        val from = if (show) 0f else 1f
        val to = if (show) 1f else 0f
        val set = AnimatorSet()
        val alpha: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", from, to)
        when (anim) {
            AnimInOut.NONE -> {}
            AnimInOut.FADE -> {
                set.play(alpha)
            }

            AnimInOut.TO_RIGHT -> {
                val translationX = ObjectAnimator.ofFloat(view, "translationX", to * -1 * width, from * width)
                translationX.setInterpolator(DecelerateInterpolator())
                set.playTogether(alpha, translationX)
            }

            AnimInOut.TO_LEFT -> {
                val translationR = ObjectAnimator.ofFloat(view, "translationX", to * width, from * width * -1)
                translationR.setInterpolator(DecelerateInterpolator())
                set.playTogether(alpha, translationR)
            }

            AnimInOut.TO_TOP -> {
                val translationT = ObjectAnimator.ofFloat(view, "translationY", to * height, from * -1 * height)
                translationT.setInterpolator(DecelerateInterpolator())
                set.playTogether(alpha, translationT)
            }

            AnimInOut.TO_BOTTOM -> {
                val translationB = ObjectAnimator.ofFloat(view, "translationY", to * -1 * height, from * height)
                translationB.setInterpolator(DecelerateInterpolator())
                set.playTogether(alpha, translationB)
            }

            AnimInOut.SCALE_UP, AnimInOut.SCALE_IN -> {
                // SCALE_UP shows 0 to 1 and hides 1 to 2; SCALE_IN shows 2 to 1 and hides 1 to 0,
                // each fading alpha the same way.
                val scaleFrom = if (anim === AnimInOut.SCALE_UP) 0 + from else 2 - from
                val scaleTo = if (anim === AnimInOut.SCALE_UP) from + 1 else 1 - from
                val scaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleFrom, scaleTo)
                AnimatorUtils.setLinearInterpolator(scaleX)
                val scaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleFrom, scaleTo)
                AnimatorUtils.setLinearInterpolator(scaleY)
                set.playTogether(alpha, scaleX, scaleY)
            }

            else -> {}
        }
        // An empty set keeps duration 0; otherwise seconds become milliseconds, e.g. 0.75 to 750,
        // with negatives clamped to 0. The set's duration then applies to each child.
        var duration = 0L
        if (set.childAnimations.size > 0) {
            time *= 1000f
            duration = time.roundToLong().coerceAtLeast(0L)
        }
        set.duration = duration

        return set
    }

    fun bindSticker(projectId: String, sticker: ProjectSticker) {
        // Sticker coordinates mark the image, so the box starts padding earlier and grows by
        // padding on every side.
        x = sticker.positionX - padding
        y = sticker.positionY - padding
        editBox?.let {
            val params = it.layoutParams as LayoutParams
            params.width = sticker.width + padding * 2
            params.height = sticker.height + padding * 2
            it.layoutParams = params
        }
        // Sets this view's rotation; the local val rotation declared below shadows the property
        // for the rest of the method.
        rotation = sticker.rotate.toFloat()

        val imgCacheFile = AppHelper.helper.getCacheFile(projectId, sticker.sourcePath)
        val imagePath = imgCacheFile.absolutePath
        // EXIF rotation is read only for paths ending in one of these suffixes; other files and
        // any read failure give 0.
        val rotation = try {
            val isPic = imagePath?.lowercase()
                ?.endsWithAny(listOf("png", "jpg", "jpeg", "bmp", "gif"))
            if (isPic == true && imagePath != null) {
                ExifInterface(imagePath).rotationDegrees
            } else {
                0
            }
        } catch (e: Exception) {
            0
        }
        // The image is turned by the negated EXIF angle, e.g. 90 becomes Rotate(-90).
        val rotationOptions = Rotate(-rotation)
        contentImage?.let {
            Glide.with(this)
                .load(imagePath)
                .transform(rotationOptions)
                .into(it)
        }

        // In-place animation takes priority: inAnim and outAnim are used only when overallAnim is
        // NONE.
        if (sticker.overallAnim != AnimInPlace.NONE) {
            val anim = sticker.overallAnim
            val time = sticker.overallAnimTime
            val interval = sticker.overallAnimInterval
            animations?.cancel()
            animations = null
            editBox?.let { box ->
                var animating: ObjectAnimator? = null
                var duration = 0L
                when (anim) {
                    AnimInPlace.BOUNCE -> {
                        // BOUNCE drops the box from one box height above its rest position,
                        // overshooting at the end.
                        animating = ObjectAnimator.ofFloat(box, "translationY", -box.height.toFloat(), 0f)
                        animating.setInterpolator(AnticipateOvershootInterpolator())
                    }

                    AnimInPlace.ROTATE_CLOCKWISE -> {
                        animating = ObjectAnimator.ofFloat(box, "rotation", 0f, 360f)
                        AnimatorUtils.setLinearInterpolator(animating)
                    }

                    AnimInPlace.ROTATE_COUNTER_CLOCKWISE -> {
                        animating = ObjectAnimator.ofFloat(box, "rotation", 360f, 0f)
                        AnimatorUtils.setLinearInterpolator(animating)
                    }

                    AnimInPlace.ROTATE_X -> {
                        animating = ObjectAnimator.ofFloat(box, "rotationY", 0f, 360f)
                        AnimatorUtils.setLinearInterpolator(animating)
                    }

                    AnimInPlace.ROTATE_Y -> {
                        animating = ObjectAnimator.ofFloat(box, "rotationX", 0f, 360f)
                        AnimatorUtils.setLinearInterpolator(animating)
                    }
                    AnimInPlace.NONE -> return
                }
                // time and interval are seconds; e.g. time 1.2 and interval 0.5 give a 1200 ms
                // motion followed by a 500 ms pause.
                duration = (time * 1000f).roundToLong().coerceAtLeast(0L)
                animating!!.duration = duration
                // translationX from 0 to 0 changes nothing visible and acts as the pause between
                // runs.
                val animOp = ObjectAnimator.ofFloat(box, "translationX", 0f, 0f)
                animOp.duration = (interval * 1000f).roundToLong().coerceAtLeast(0L)

                // This local list shadows the property, hence this.animations below. Zero-length
                // parts are left out, and if both are zero no set starts and the property stays
                // null.
                val animations = ArrayList<Animator>()
                if (animating.duration > 0L) {
                    animations.add(animating)
                }
                if (animOp.duration > 0L) {
                    animations.add(animOp)
                }
                if (animations.size > 0) {
                    val set = AnimatorSet()
                    // The listener gets the box and the part list; the set is stored so the next
                    // bindSticker can cancel it.
                    set.addListener(StickerAnimationRestartListener(this, box, animations))
                    set.playSequentially(animations)
                    set.start()
                    this.animations = set
                }
            }
        } else {
            val inAnim = sticker.inAnim
            val outAnim = sticker.outAnim
            val timeInOut = sticker.inOutAnimTime
            val time = sticker.duration
            // With neither in nor out style, the previous set is cancelled and nothing new starts.
            if (inAnim === AnimInOut.NONE && outAnim === AnimInOut.NONE) {
                animations?.cancel()
            } else {
                animations?.cancel()
                editBox?.let { box ->
                    if (inAnim !== AnimInOut.NONE || outAnim !== AnimInOut.NONE) {
                        // A no-op hold spanning the whole sticker duration; in and out time is
                        // taken out of it so the sequence matches the duration when they fit.
                        val animating = ObjectAnimator.ofFloat(box, "translationX", 0f, 0f)
                        animating.duration = (time * 1000f).roundToLong().coerceAtLeast(0L)
                        val animations = arrayListOf<Animator>(animating)
                        val animationIn = createInOutAnimation(true, box, inAnim, timeInOut)
                        // Example: duration 5 s, inOutAnimTime 1 s, both FADE gives in 1000 ms,
                        // hold 5000 - 1000 - 1000 = 3000 ms and out 1000 ms. With duration 1.5 s
                        // the hold clamps at 0 and the sequence runs 2000 ms.
                        if (animationIn.duration > 0L) {
                            animations.add(0, animationIn)
                            animating.duration = (animating.duration - animationIn.duration).coerceAtLeast(0L)
                        }
                        val animationOut = createInOutAnimation(false, box, outAnim, timeInOut)
                        if (animationOut.duration > 0L) {
                            animations.add(animations.size, animationOut)
                            animating.duration = (animating.duration - animationOut.duration).coerceAtLeast(0L)
                        }
                        // More than one part means in or out has a positive duration; otherwise no
                        // set starts.
                        if (animations.size > 1) {
                            val set = AnimatorSet()
                            set.playSequentially(animations)
                            set.addListener(StickerAnimationResetListener(this, animations, box))
                            set.start()
                            this.animations = set
                        }
                    }
                }
            }
        }
    }

    /**
     * Host callbacks carrying box coordinates and size; this class only stores the listener and
     * never calls these itself.
     */
    interface StickerBoxListener {
        fun onMove(x: Float, y: Float)
        fun onMoveEnd()
        fun onRotateEnd()
        fun onTransformed(x: Float, y: Float, width: Int, height: Int, rotation: Float)
    }

    companion object {
        /**
         * Extension inside the companion, so Java can call StickerBoxView.transformByTouch(view,
         * event); being in the class body, it may read private fields such as minWidth.
         */
        @JvmStatic
        fun StickerBoxView.transformByTouch(event: MotionEvent) {
            // Rotation follows the finger's turn since touch-down: initialRotation 10, touchAngle
            // 45 and a current angle of 90 give 55.
            val currentAngle = angleFromCenter(event.rawX, event.rawY)
            rotation = initialRotation + (currentAngle - touchAngle)

            val initialDistance = sqrt((touchDownX - centerX).pow(2.0F) + (touchDownY - centerY).pow(2.0F))
            val currentDistance = sqrt((event.rawX - centerX).pow(2.0F) + (event.rawY - centerY).pow(2.0F))
            // Size scales by the ratio of finger-to-center distances: 100 px at touch-down and 150
            // px now give 1.5.
            val currentScale = currentDistance / initialDistance
            // Capped so the padded box fits the parent; with parentWidth 1080 and padding 40, the
            // width stops at 1000.
            val nextWidth = (initialWidth * currentScale).coerceAtMost(parentWidth.toFloat() - padding * 2)
            val nextHeight = (initialHeight * currentScale).coerceAtMost(parentHeight.toFloat() - padding * 2)
            val minTargetWidth: Float
            val minTargetHeight: Float
            if (scale >= 1) {
                minTargetWidth = minWidth
                minTargetHeight = minWidth * scale
            } else {
                minTargetWidth = minStickerHeight / scale
                minTargetHeight = minStickerHeight
            }
            // The minimum is applied after the parent cap, so it wins when the two conflict; sizes
            // are rounded only here.
            val nextValidWidth = nextWidth.coerceAtLeast(minTargetWidth).roundToInt()
            val nextValidHeight = nextHeight.coerceAtLeast(minTargetHeight).roundToInt()
            // Moves the box by half the size change to keep its center fixed; the difference uses
            // Int division, so going from 200 to 301 moves x by -50, not -50.5.
            val nextEditBoxX = initialX + (initialWidth - nextValidWidth) / 2
            val nextEditBoxY = initialY + (initialHeight - nextValidHeight) / 2

            editBox?.let {
                val params = it.layoutParams as LayoutParams
                // The edit box carries the padding, so it is added back on both sides.
                params.width = nextValidWidth + padding * 2
                params.height = nextValidHeight + padding * 2
                it.layoutParams = params
            }

            x = nextEditBoxX
            y = nextEditBoxY
        }
    }

}
