/*
 * Inflates a fixed layout and, once the view exists, feeds every value of the view model's
 * loggedIn flow to a CloudFileOrPromoObserver built with this fragment. Delivery is tied to the
 * view lifecycle, and the public projectListFragment slot is cleared when the view is destroyed.
 */
package com.briribex.android.velderex.screen.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import app.navigation.CloudFileOrPromoObserver
import app.navigation.CloudUserViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.projectlist.ProjectListFragment

class CloudFileOrPromoFragment : Fragment() {
    private val viewModel: CloudUserViewModel by viewModel()
    var projectListFragment: ProjectListFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_cloud_file_or_promo, container, false)

    override fun onDestroyView() {
        // Dropped with the view so the held child fragment reference does not survive into a later
        // view of this fragment.
        projectListFragment = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flow becomes LiveData, and observing with viewLifecycleOwner stops updates once the
        // view is gone.
        viewModel.loggedIn
            .asLiveData()
            .observe(viewLifecycleOwner, CloudFileOrPromoObserver(this))
    }

    companion object {
        const val defaultIndex = 0
    }
}
