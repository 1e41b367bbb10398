package app.anim

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.q_2
import androidx.recyclerview.widget.u_2
import androidx.recyclerview.widget.v_2
import com.briribex.android.velderex.R

class CenterSnapHelper : q_2() {
    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    private fun findSnapView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.K()
        // No children means no snap target.
        if (childCount == 0) {
            return null
        }
        val start = helper.k()
        // Integer halving, e.g. start 0 and l() 1001 give 500.
        val containerCenter = start + helper.l() / 2   // The center of recyclerView

        var absDistanceToViewCenter = Int.MAX_VALUE   // The center of viewHolder minus the center of recyclerView
        var targetView: View? = null

        // Only children containing item_pod_square_tv are candidates. The smallest absolute
        // distance wins, and the earlier child keeps ties. Returns null if none qualify.
        for (i in 0 until childCount) {
            val child = layoutManager.J(i)
            val p = child?.findViewById<TextView?>(R.id.item_pod_square_tv)

            if (p != null) {
                val viewStart = helper.e(child!!)
                val viewCenter =
                    viewStart + helper.c(child) / 2   // The center of viewHolder

                val dis = viewCenter - containerCenter
                if (Math.abs(dis) < absDistanceToViewCenter) {
                    absDistanceToViewCenter = Math.abs(dis)
                    targetView = child
                }
            }
        }
        return targetView
    }

    override fun d(layoutManager: RecyclerView.LayoutManager): View? {
        return if (layoutManager.r()) {
            // Each helper is created once and reused. Returns null when neither orientation check
            // passes.
            if (horizontalHelper == null) {
                horizontalHelper = v_2(layoutManager)
            }
            findSnapView(layoutManager, horizontalHelper ?: v_2(layoutManager))
        } else if (layoutManager.q()) {
            if (verticalHelper == null) {
                verticalHelper = u_2(layoutManager)
            }
            findSnapView(layoutManager, verticalHelper ?: u_2(layoutManager))
        } else null
    }

}
