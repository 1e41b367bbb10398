/*
 * Lists font items for picking, with one spacer row before them and one after. Each font row shows
 * its name in that font and is highlighted when its font equals selectedFont. Tapping a row sends
 * its Font to the listener, but the adapter never changes selectedFont itself. The caller must set
 * selectedFont and refresh the rows before the highlight moves, which FontSelectionObserver does.
 */
package talletor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.util.getTypeface
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.uidataitem.FontItem

class FontListAdapter(
    var values: List<FontItem>,
    private val listener: OnFontSelectedListener?
) :
    RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    var selectedFont: Font = Font.SERIF

    /**
     * Two spacer rows are added, so with 3 fonts the count is 5 and positions 1 to 3 map to
     * values[0] to values[2].
     */
    override fun getItemCount() = values.size + 2

    // The first and last positions are margin spacers around the font items.
    override fun getItemViewType(position: Int): Int {
        if (position == 0 || position == values.size + 1) {
            return 10000
        }
        return 20000
    }

    /**
     * Spacer rows have nothing to bind, so they return before any tag or click listener is set.
     */
    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        if (position == 0 || position == values.size + 1) {
            return
        }

        val fontItemView = holder.view
        // The tag holds the adapter position that itemClickListener reads back, so it is set again
        // on every bind as views are recycled.
        fontItemView.tag = position
        fontItemView.setOnClickListener(itemClickListener)

        val fontItem = values[position - 1]

        val fontNameView = holder.nameView
        if (fontNameView != null) {
            fontNameView.text = fontItem.fontName
            val item = fontItem.font
            fontNameView.typeface =
                item.getTypeface(fontNameView.context)
            fontNameView.setTextColor(
                ResourcesCompat.getColor(
                    fontNameView.resources,
                    if (selectedFont == fontItem.font) R.color.colorBrightLightBlue else R.color.colorFontPrimary,
                    null
                )
            )
        }
    }

    /**
     * One listener is shared by all rows. It subtracts 1 from the tag to skip the leading spacer,
     * so a tag of 1 selects values[0].
     */
    val itemClickListener = View.OnClickListener {
        val idx = it.tag as Int
        listener?.onFontSelected(values[idx - 1].font)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        var fontItemLayoutRes = R.layout.view_item_text_font
        // Any view type other than 20000 gets the spacer layout.
        if (viewType != 20000) {
            fontItemLayoutRes = R.layout.view_item_margin
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(fontItemLayoutRes, parent, false)
        if (viewType == 10000) {
            val marginView = view.findViewById<View>(R.id.item_margin_v)
            // Each spacer is half of Config.SCR_WIDTH wide, and a height of 0 in ConstraintLayout
            // makes the height follow the view's constraints.
            val screenWidth = Config.SCR_WIDTH / 2
            val layoutParams = marginView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = screenWidth
            layoutParams.height = 0
            marginView.layoutParams = layoutParams
        }
        return FontViewHolder(view)
    }

    class FontViewHolder (val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * It is nullable because findViewById returns null when the inflated layout has no
         * item_font_tv, and onBindViewHolder checks for that.
         */
        val nameView: TextView? = view.findViewById<TextView>(R.id.item_font_tv)
    }

    interface OnFontSelectedListener {
        fun onFontSelected(f: Font)
    }
}
