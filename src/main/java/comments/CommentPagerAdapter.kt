/*
 * Builds one page view per comment in items when the pager asks, fills it in and adds it to the
 * pager's container. Because instantiateItem returns that view as the page key, destroyItem can
 * remove the same view. A single click listener serves the more button of every page by reading
 * the index stored in the button's tag.
 */
package comments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.uidataitem.CommentItem
import com.briribex.android.velderex.screen.utils.toElapseTimeString
import com.bumptech.glide.Glide
import kotlin.math.roundToInt

/**
 * The comment slide of the comment editor: one page per comment, with the user's avatar, name, time
 * and text. The more button reports the comment's own index.
 */
class CommentPagerAdapter(private val listener: OnMoreClickListener?) : PagerAdapter() {

    interface OnMoreClickListener {
        fun onMoreClick(position: Int)
    }

    /**
     * Replacing the list does not refresh the pager by itself, so the caller calls
     * notifyDataSetChanged afterwards, as PagerAdapter requires.
     */
    var items: List<CommentItem> = emptyList()

    private val onMoreClickedListener = View.OnClickListener { view ->
        listener?.onMoreClick(view.tag as Int)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_item_comment, container, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.item_comment_tv_user).text = item.userName
        // The time is rounded to a whole number before it is formatted: 12.6 becomes 13.
        view.findViewById<TextView>(R.id.item_comment_tv_time).text = item.time.roundToInt().toElapseTimeString()
        view.findViewById<TextView>(R.id.item_comment_tv_content).text = item.contentText
        view.findViewById<ImageView>(R.id.item_comment_iv_more).apply {
            // The tag carries the comment's index to the shared listener, which casts it back to
            // Int.
            tag = item.index
            setOnClickListener(onMoreClickedListener)
        }
        view.findViewById<ImageView>(R.id.item_comment_iv_avatar).let {
            Glide.with(it).load(item.userAvatarUrl).circleCrop().into(it)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
