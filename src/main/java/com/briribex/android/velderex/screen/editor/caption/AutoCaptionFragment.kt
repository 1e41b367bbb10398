/*
 * Lets the user drag two subtitle editor handles horizontally, and closes the editor from its
 * toolbar. Dragging the left handle sets its start margin and dragging the right one sets its end
 * margin. Each margin is clamped so the handle keeps an xl_space gap from both screen edges. Both
 * touch listeners share dragOffset, which is written on ACTION_DOWN and read on each ACTION_MOVE.
 */
package com.briribex.android.velderex.screen.editor.caption

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.function.ModeFunction.Companion.EditMode
import com.briribex.android.velderex.screen.editor.ProjectSharedViewModel
import com.briribex.android.velderex.databinding.FragmentEditorSubtitleBinding

class AutoCaptionFragment : Fragment() {

    /**
     * Scoped to the nav_project_editor graph, so the same instance is shared with the other
     * screens of that graph.
     */
    private val sharedViewModel: ProjectSharedViewModel by navGraphViewModels(R.id.nav_project_editor)

    /**
     * Offset in pixels between the finger and the handle, captured at touch down so the handle
     * does not jump to the finger on the first move.
     */
    private var dragOffset = 0F

    private var binding: FragmentEditorSubtitleBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentEditorSubtitleBinding.inflate(inflater, container, false).apply {
            binding = this
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            subtitleEditorIvLeft.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
                    if (motionEvent == null) return false
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Example: marginStart 100 and rawX 130 give dragOffset -30; a move to
                            // rawX 200 then yields newX 170, so the handle stays under the same
                            // point of the finger.
                            dragOffset = ((view.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart ?: 0) - motionEvent.rawX
                        }
                        MotionEvent.ACTION_MOVE -> {
                            var newX = motionEvent.rawX + dragOffset

                            val marginX = resources.getDimension(R.dimen.xl_space)
                            // Clamps to the range from marginX to SCR_WIDTH - marginX - width;
                            // with SCR_WIDTH 1080, marginX 48 and width 60, the margin stays
                            // within 48..972.
                            newX = when {
                                newX < marginX -> marginX
                                newX > Config.SCR_WIDTH - marginX - view.measuredWidth -> Config.SCR_WIDTH - marginX - view.measuredWidth
                                else -> newX
                            }

                            (view.layoutParams as ConstraintLayout.LayoutParams).run {
                                marginStart = newX.toInt()
                                // Reassigning layoutParams requests a new layout; changing the
                                // margin field alone would not move the view.
                                view.layoutParams = this
                            }
                        }
                        else -> return false
                    }
                    // Returning true for ACTION_DOWN keeps the following ACTION_MOVE events coming
                    // to this listener; any other action returns false.
                    return true
                }
            })

            subtitleEditorIvRight.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, motionEvent: MotionEvent?): Boolean {
                    if (motionEvent == null) return false
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Distance from the finger to the handle's right edge; for example, x
                            // 900, width 60 and rawX 930 give 30.
                            dragOffset = view.x + view.measuredWidth - motionEvent.rawX
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Turns the tracked right edge into a distance from the screen's right
                            // side: a move to rawX 800 puts the edge at 830, so newX is 1080 - 830
                            // = 250.
                            var newX = Config.SCR_WIDTH - (motionEvent.rawX + dragOffset)

                            val marginX = resources.getDimension(R.dimen.xl_space)
                            newX = when {
                                newX < marginX -> marginX
                                newX > Config.SCR_WIDTH - marginX - view.measuredWidth -> Config.SCR_WIDTH - marginX - view.measuredWidth
                                else -> newX
                            }

                            (view.layoutParams as ConstraintLayout.LayoutParams).run {
                                marginEnd = newX.toInt()
                                view.layoutParams = this
                            }
                        }
                        else -> return false
                    }
                    return true
                }
            })

            subtitleEditorToolbar.run {
                setNavigationIcon(R.drawable.ic_close_x)
                setNavigationOnClickListener {
                    // Closes by setting the shared edit mode to NONE rather than navigating up
                    // from here.
                    sharedViewModel.setEditMode(EditMode.NONE)
                }
            }
        }
    }
}
