/*
 * Shows a full-screen dialog, created with the RightDialogAnimation style, that lists eight
 * title-and-image items in a vertical RecyclerView with spacing between rows. Only the close icon
 * is wired here, and it dismisses the dialog. The view binding is held only between onCreateView
 * and onDestroyView, and onViewCreated fills the list from a fixed set of string and drawable
 * resources.
 */
package com.briribex.android.velderex.screen.iap

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.widget.BaseFullScreenDialogFragment
import com.briribex.android.velderex.databinding.FragmentIapWoproAllFeatureBinding
import app.anim.SpacingItemDecoration
import app.iap.AllFeatureAdapter2

class IapWoProAllFeatureFragment : BaseFullScreenDialogFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView; clearing it lets the views be released
     * while the fragment itself lives on.
     */
    private var binding: FragmentIapWoproAllFeatureBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        return createDialog(savedInstanceState, R.style.RightDialogAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's context and no parent container; the binding is kept in the
        // field for onViewCreated.
        return FragmentIapWoproAllFeatureBinding.inflate(
            LayoutInflater.from(context)
        ).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs after onCreateView has set the binding, so the non-null assertion
        // holds here; the local val shadows the nullable field.
        val binding = binding!!

        binding.iapWoproAllIvClose.setOnClickListener {
            dismiss()
        }

        val items = datas

        binding.iapWoproAllRvFeatures.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = AllFeatureAdapter2(items)
            // getDimensionPixelSize turns the xxxl_space dimension into whole pixels for the row
            // spacing.
            val spacing = resources.getDimensionPixelSize(R.dimen.xxxl_space)
            addItemDecoration(
                SpacingItemDecoration(1, spacing)
            )
        }
    }

    /**
     * A getter, so each read builds a new list; onViewCreated reads it once per view creation.
     */
    private val datas: ArrayList<Item>
        private get() = arrayListOf(
            Item(R.string.wopro_service_0, R.drawable.img_wopro_feature_0),
            Item(R.string.wopro_service_2, R.drawable.img_wopro_feature_2),
            Item(R.string.wopro_service_3, R.drawable.img_wopro_feature_3),
            Item(R.string.wopro_service_4, R.drawable.img_wopro_feature_4),
            Item(R.string.wopro_service_5, R.drawable.img_wopro_feature_5),
            Item(R.string.wopro_service_6, R.drawable.img_wopro_feature_6),
            Item(R.string.wopro_service_8, R.drawable.img_wopro_feature_8),
            Item(R.string.wopro_service_9, R.drawable.img_wopro_feature_9),
        )

    /**
     * One row of the list: a title string and an image drawable; des defaults to null, and no
     * entry in datas sets it.
     */
    data class Item(
        @StringRes val title: Int,
        @DrawableRes val img: Int,
        @StringRes val des: Int? = null,
    )
}
