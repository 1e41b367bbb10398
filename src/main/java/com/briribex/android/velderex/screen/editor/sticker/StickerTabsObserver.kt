/*
 * Rebuilds the editor's tab strip from a list of theme icon items. All tabs are removed, and two
 * fixed tabs are added first, one for the user's own stickers and one for Giphy. Then comes one
 * tab per item with its remote icon and a pro badge when showPro is set, and finally the custom
 * tab is selected. Tab indexes follow this order: with three items there are five tabs, and item k
 * sits at index k + 2.
 */
package com.briribex.android.velderex.screen.editor.sticker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R

class StickerTabsObserver<T>(private val fragment: StickerEditorFragment) : Observer<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        val tabs = t as List<StickerEditorViewModel.ThemeIconItem>

        with(fragment.binding!!.editorStickerTab) {
            // Clearing first keeps repeated emissions from stacking tabs.
            removeAllTabs()

            val customTab = newTab()
            val customView = fragment.layoutInflater.inflate(R.layout.view_item_tab_with_bg, null)
            customView.findViewById<ImageView>(R.id.item_tab_with_bg_iv)?.also {
                Glide.with(customView).load(R.drawable.ic_my_stickers).into(it)
            }
            customView.findViewById<TextView>(R.id.item_tab_with_bg_tv).setText(R.string.tab_my_stickers)
            // INVISIBLE hides the badge but keeps its space in the tab layout.
            customView.findViewById<ImageView>(R.id.item_tab_with_bg_iv_pro).visibility = View.INVISIBLE
            customTab.customView = customView
            addTab(customTab)

            val giphyTab = newTab()
            val giphyView = fragment.layoutInflater.inflate(R.layout.view_item_tab_with_bg, null)
            giphyView.findViewById<ImageView>(R.id.item_tab_with_bg_iv)?.also {
                Glide.with(giphyView).load(R.drawable.ic_stickers_giphy).into(it)
            }
            giphyView.findViewById<TextView>(R.id.item_tab_with_bg_tv).setText(R.string.tab_giphy)
            giphyView.findViewById<ImageView>(R.id.item_tab_with_bg_iv_pro).visibility = View.INVISIBLE
            giphyTab.customView = giphyView
            addTab(giphyTab)

            for (themeIconItem in tabs) {
                val tab = fragment.binding!!.editorStickerTab.newTab()
                val tabView = fragment.layoutInflater.inflate(R.layout.view_item_tab_with_bg, null)
                tabView.findViewById<ImageView>(R.id.item_tab_with_bg_iv)?.also {
                    Glide.with(tabView).asDrawable().load(themeIconItem.iconLink).into(it)
                }
                tabView.findViewById<ImageView>(R.id.item_tab_with_bg_iv_pro).visibility =
                    if (themeIconItem.showPro) View.VISIBLE else View.INVISIBLE
                tab.customView = tabView
                fragment.binding!!.editorStickerTab.addTab(tab)
            }

            // Selection is reset to CUSTOM after every rebuild, with null as the second argument.
            fragment.stickerViewModel.selectTab(StickerEditorViewModel.Tab.CUSTOM, null)
        }
    }
}
