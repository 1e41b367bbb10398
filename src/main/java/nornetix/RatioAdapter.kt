package nornetix

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.R

class RatioAdapter(
    private val values: List<RatioViewModel.RatioItem>,
    private val mListener: OnRatioSelectedListener?
) : RecyclerView.Adapter<RatioAdapter.RatioViewHolder>() {

    /**
     * Converts 70 dp to pixels, rounding to nearest. For example, density 2 gives 140.5, which
     * truncates to 140.
     */
    private val itemHeightPx = (70 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    var selectedRatio = 0f

    /**
     * The position comes from the tag set in onBindViewHolder. Notifying the whole data set
     * rebinds every row, so the highlight moves to the clicked item.
     */
    private val mOnClickListener = View.OnClickListener { view ->
        val position = view.tag as Int
        val item = values[position]

        selectedRatio = item.ratioValue
        notifyDataSetChanged()

        mListener?.onRatioSelected(selectedRatio)
    }

    override fun getItemCount(): Int {
        return values.count()
    }

    override fun onBindViewHolder(holder: RatioViewHolder, position: Int) {
        val item = values[position]
        // The "original" entry has no fixed ratio, so it is drawn with a default shape
        val ratioValue = if(item.ratioValue == 0f) 1.257f else item.ratioValue
        holder.ratioText.setText(item.title)

        val params = holder.ratioCard.layoutParams

        // Wide shapes keep the fixed height and grow in width; tall ones keep the width and grow
        // in height. With 140 px, 16:9 (1.7778) gives width 248, and 9:16 (0.5625) gives height
        // 248.
        if(ratioValue > 1) {
            (params as ConstraintLayout.LayoutParams).height = itemHeightPx
            params.width = (itemHeightPx * ratioValue).toInt()
        } else {
            (params as ConstraintLayout.LayoutParams).height = (itemHeightPx / ratioValue).toInt()
            params.width = itemHeightPx
        }

        // Selection uses exact float equality. The initial 0f therefore highlights the "original"
        // entry.
        holder.ratioText.isSelected = item.ratioValue == selectedRatio
        holder.ratioCard.isSelected = item.ratioValue == selectedRatio

        with(holder.view) {
            tag = position
            setOnClickListener(mOnClickListener)
        }

        holder.ratioImage.setImageResource(item.imgPlatform)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_ratio, parent, false)
        return RatioViewHolder(view)
    }

    class RatioViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ratioText: TextView = view.findViewById(R.id.item_ratio_tv)
        val ratioCard: CardView = view.findViewById(R.id.item_ratio_cv)
        val ratioImage: ImageView = view.findViewById(R.id.item_ratio_iv)
    }

    fun interface OnRatioSelectedListener {
        fun onRatioSelected(ratio: Float)
    }
}
