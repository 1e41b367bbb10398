/*
 * Shows a list of image sources as profile icons. Each row inflates view_profileavatar, and
 * binding hands the string at that position to Glide. Glide shows a spinning progress placeholder
 * until the image loads into the row's ImageView.
 */
package com.briribex.cloud.screen.profileInfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.briribex.cloud.R

class ProfileIconsRecyclerViewAdapter(private val profileIconList: List<String>, private val context: Context) : RecyclerView.Adapter<ProfileIconsRecyclerViewAdapter.ViewHoder>() {

    inner class ViewHoder(profileView: View) : RecyclerView.ViewHolder(profileView) {
        var profileIcon: ImageView = profileView.findViewById(R.id.recyclerView_profile_profileIcon)
    }

    override fun getItemCount(): Int {
        return profileIconList.size
    }

    override fun onBindViewHolder(holder: ViewHoder, position: Int) {
        // Built fresh on every bind and started before Glide uses it, so the placeholder spins
        // while that row's image loads.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorGreenLake))
        circularProgressDrawable.start()
        Glide.with(context)
                .load(profileIconList.get(position))
                .placeholder(circularProgressDrawable)
                .into(holder.profileIcon)
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): ViewHoder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params from the XML apply.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_profileavatar, parent, false)
        return ViewHoder(view)
    }

}
