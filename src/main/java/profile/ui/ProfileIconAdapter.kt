/*
 * Shows a list of icon image URLs in a RecyclerView, one row per URL. Rows are inflated from the
 * avatar item layout. Each bind starts Glide loading that URL into the row's image view, with a
 * spinning circular progress drawable shown until the image arrives.
 */
package profile.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.briribex.android.velderex.R

class ProfileIconAdapter(val profileIconList: List<String>, val context: Context) :
    RecyclerView.Adapter<ProfileIconAdapter.IconViewHolder>() {

    override fun getItemCount(): Int {
        return profileIconList.size
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        // A new placeholder is built for every bind, with a 30-pixel radius, a 5-pixel stroke and
        // the lake green colour. start() sets it spinning.
        val boarder = CircularProgressDrawable(context)
        boarder.strokeWidth = 5f
        boarder.centerRadius = 30f
        boarder.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorGreenLake))
        boarder.start()
        // The URL is taken by adapter position, so the position must be within 0 until the list
        // size.
        Glide.with(context).load(profileIconList[position]).placeholder(boarder).into(holder.iconView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        // Inflating with the parent and attachToRoot false gives the row its RecyclerView layout
        // params, while leaving the attaching to the RecyclerView.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_profileavatar, parent, false)
        return IconViewHolder(view)
    }

    inner class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = itemView.findViewById(R.id.recyclerView_profile_profileIcon)
    }
}
