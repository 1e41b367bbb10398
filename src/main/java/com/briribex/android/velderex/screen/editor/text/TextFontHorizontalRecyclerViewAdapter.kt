/*
 * Shows a horizontal list of font names, each drawn in its own typeface, with a blank margin cell
 * at each end and the row for selectedFont tinted. Adapter positions are offset by one: positions
 * 0 and values.size + 1 are margins, and position p binds values[p - 1]. A tap is reported to the
 * listener through one shared click listener, but the adapter never changes selectedFont on its
 * own, so the caller must call selectFont to move the highlight.
 */
package com.briribex.android.velderex.screen.editor.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.projectenum.Font
import com.briribex.android.velderex.model.uidataitem.FontItem
import com.briribex.android.velderex.screen.utils.getTypeface

class TextFontHorizontalRecyclerViewAdapter(
    var values: List<FontItem>,
    val listener: FontSelectListener? = null
) : RecyclerView.Adapter<TextFontHorizontalRecyclerViewAdapter.TextViewHolder>() {

    companion object {
        /**
         * View-type codes returned by getItemViewType and read in onCreateViewHolder to pick the
         * layout.
         */
        const val MARGIN = 10000
        const val ITEM = 20000
    }

    var selectedFont: Font = Font.SERIF

    fun selectFont(font: Font) {
        if (selectedFont == font) {
            return
        }

        val previousFont = selectedFont
        selectedFont = font

        // Only refresh when the old or new font is shown in this list
        val hasFont = values.any {
            (it.font == font) || (it.font == previousFont)
        }

        if (hasFont) {
            // Rebinding every row recolours both the row losing the highlight and the row gaining
            // it.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            when(viewType) {
                MARGIN -> R.layout.view_item_margin
                ITEM -> R.layout.view_item_text_font
                else -> R.layout.view_item_margin
            },
            parent,
            false
        )

        if (viewType == MARGIN) {
            val vItemMarginView = itemView.findViewById<View>(R.id.item_margin_v)
            // Each margin cell takes half of Config.SCR_WIDTH, and a height of 0 in a
            // ConstraintLayout means the height comes from its constraints.
            val margin = Config.SCR_WIDTH / 2

            val param = vItemMarginView.layoutParams as ConstraintLayout.LayoutParams
            param.width = margin
            param.height = 0
            vItemMarginView.layoutParams = param
        }

        return TextViewHolder(
            view = itemView
        )
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        // Margin positions are left unbound. For example, with 3 fonts the count is 5, positions 0
        // and 4 are margins, and position 3 binds values[2].
        if ((position != 0) && (position != (values.size + 1))) {
            with(holder.view) {
                // The tag is set again on every bind because recycled views move between
                // positions, and the click listener reads the position back from it.
                tag = position
                setOnClickListener(onClickListener)
            }

            val font = values[position - 1]
            holder.tvFont?.let {
                it.text = font.fontName
                it.typeface = font.font.getTypeface(it.context)
                it.setTextColor(
                    ResourcesCompat.getColor(
                        it.resources,
                        if (selectedFont == font.font) {
                            R.color.colorBrightLightBlue
                        } else {
                            R.color.colorFontPrimary
                        },
                        null
                    )
                )
            }
        }
    }

    override fun getItemViewType(position: Int) =
        if ((position != 0) && (position != (values.size + 1))) {
            ITEM
        } else {
            MARGIN
        }

    override fun getItemCount() = values.size + 2

    private val onClickListener = View.OnClickListener {v ->
        val position = v.tag as Int
        // With no listener set, taps are ignored.
        listener?.onFontSelected(values[position - 1].font)
    }

    class TextViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * findViewById returns null when the inflated layout has no such id, so binding reaches
         * the TextView only through ?.let.
         */
        val tvFont: TextView? = view.findViewById(R.id.item_font_tv)
    }

    interface FontSelectListener {
        fun onFontSelected(font: Font)
    }
}
