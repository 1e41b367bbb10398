/*
 * Picks the child nearest the RecyclerView's centre along its scroll axis as the snap target. The
 * public findSnapView chooses the axis, keeps one OrientationHelper per axis, and hands off to the
 * private overload that measures distances. Only children that contain an item_pod_square_tv view
 * are candidates.
 */
package app.anim

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.briribex.android.velderex.R

class CenterSnapHelper : LinearSnapHelper() {
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    /**
     * Scans the attached children in layout order and keeps the one whose decorated centre is
     * closest to the padded centre of the list. Returns null when there are no children or none
     * contains the tagged view.
     */
    private fun findSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        val start = helper.startAfterPadding
        // For example, a start padding of 0 and totalSpace of 1000 give a centre of 500. A child
        // starting at 420 that is 100 wide has its centre at 470, which is a distance of 30.
        val containerCenter = start + helper.totalSpace / 2   // The center of recyclerView

        var absDistanceToViewCenter = Int.MAX_VALUE   // The center of viewHolder minus the center of recyclerView
        var targetView: View? = null

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            // Children without this view are skipped, so a list of only such children snaps
            // nowhere.
            val p = child?.findViewById<TextView?>(R.id.item_pod_square_tv)

            if (p != null) {
                val viewStart = helper.getDecoratedStart(child)
                val viewCenter =
                    viewStart + helper.getDecoratedMeasurement(child) / 2   // The center of viewHolder

                val dis = viewCenter - containerCenter
                // Strict less-than means that on a tie the earlier child in layout order wins.
                if (Math.abs(dis) < absDistanceToViewCenter) {
                    absDistanceToViewCenter = Math.abs(dis)
                    targetView = child
                }
            }
        }
        return targetView
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        // Horizontal is tested first, so a layout manager that scrolls both ways is snapped
        // horizontally. One that scrolls neither way yields null.
        return if (layoutManager.canScrollHorizontally()) {
            // The helper is created on first use and reused on later calls.
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            findSnapView(layoutManager, horizontalHelper ?: OrientationHelper.createHorizontalHelper(layoutManager))
        } else if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            findSnapView(layoutManager, verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager))
        } else null
    }

}
