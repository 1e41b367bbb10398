/*
 * Full-screen dialog listing four product entries and four cloud service entries in two vertical
 * RecyclerViews. Both lists use AllFeatureAdapter, fed with this file's Item rows, and the same
 * xxxl gap between rows. The close icon dismisses the dialog. The binding is set in onCreateView
 * and cleared in onDestroyView.
 */
package com.briribex.android.velderex.screen.iap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.anim.SpacingItemDecoration
import app.iap.AllFeatureAdapter
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentIapC365AllFeatureBinding
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment

class IapC365AllFeatureFragment : BaseFullScreenDialogFragment() {

    private var binding: FragmentIapC365AllFeatureBinding? = null

    /**
     * Builds the dialog through the base class helper, passing the RightDialogAnimation style.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = createDialog(savedInstanceState, R.style.RightDialogAnimation)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentIapC365AllFeatureBinding.inflate(LayoutInflater.from(context), null, false).also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.iapC365AllIvClose.setOnClickListener { dismiss() }

        // Read once and shared as the row gap in both lists.
        val espaceXxxl = resources.getDimensionPixelSize(R.dimen.xxxl_space)

        // products
        arrayListOf(
            Item(R.string.animation_desk, R.drawable.img_c365_product_ad, R.string.des_ad),
            Item(R.string.write_on_video, R.drawable.img_c365_product_wov, R.string.des_wov),
            Item(R.string.noteledge, R.drawable.img_c365_product_nl, R.string.des_nl),
            Item(R.string.markup, R.drawable.img_c365_product_mk, R.string.des_mk)
        ).also { items ->

            binding!!.iapC365AllRvProducts.also { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                recyclerView.adapter = AllFeatureAdapter(items)
                // Each onViewCreated works on freshly inflated RecyclerViews, so every list gets
                // this decoration once rather than one per view creation.
                recyclerView.addItemDecoration(SpacingItemDecoration(RecyclerView.VERTICAL, espaceXxxl))
            }
        }

        // cloud services
        arrayListOf(
            Item(R.string.service_feature_1, R.drawable.img_c365_service_1),
            Item(R.string.service_feature_2, R.drawable.img_c365_service_2),
            Item(R.string.service_feature_3, R.drawable.img_c365_service_3),
            Item(R.string.service_feature_4, R.drawable.img_c365_service_4)
        ).also { items ->

            binding!!.iapC365AllRvServices.also { recyclerView ->
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
                recyclerView.adapter = AllFeatureAdapter(items)
                recyclerView.addItemDecoration(SpacingItemDecoration(RecyclerView.VERTICAL, espaceXxxl))
            }
        }
    }

    /**
     * Describes one row in either list. des defaults to null, and the service rows rely on that
     * since they pass only a title and an image.
     */
    data class Item(@StringRes val title: Int, @DrawableRes val img: Int, @StringRes val des: Int? = null)
}
