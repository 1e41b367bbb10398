/*
 * Hosts a bottom navigation bar over a ViewPager2 whose swiping is switched off, so pages change
 * only by writing viewModel.pageIndex, which a MainViewPagerObserver built with this fragment
 * watches. The binding is assembled by hand in onCreateView and must stay non-null from
 * onViewCreated until onDestroyView. Selecting the home or cloud item writes a page index.
 * Selecting the add item opens either the promo dialog or template selection. Tutorial events and
 * the first-open flag are passed to their own observers, all scoped to the view lifecycle.
 */
package com.briribex.android.velderex.screen.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.navigation.FirstOpenObserver
import app.navigation.MainPagerAdapter
import app.navigation.MainViewModel
import app.navigation.MainViewPagerObserver
import app.navigation.TutorialEventObserver
import app.ui.util.navigateDialogSafely
import app.ui.util.navigateTo
import analytics2.EventBroadcaster
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.briribex.android.velderex.R
import com.briribex.android.velderex.databinding.FragmentMainBinding
import com.briribex.android.velderex.screen.iap.PromoType
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainFragment : Fragment() {
    val viewModel: MainViewModel by viewModel()
    var binding: FragmentMainBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_main, container, false)

        // Remembers which required child view was not found
        var missingId = R.id.main_navigation
        // Lookups are chained, and each success moves missingId on to the next id, so a failure
        // reports the first absent view; for example, a found navigation bar with a missing fake
        // image reports main_navigation_fake.
        val mainNavigation =
            ViewBindings.findChildViewById(view, R.id.main_navigation) as BottomNavigationView?
        if (mainNavigation != null) {
            missingId = R.id.main_navigation_fake
            val mainNavigationFake =
                ViewBindings.findChildViewById(view, R.id.main_navigation_fake) as ImageView?
            if (mainNavigationFake != null) {
                missingId = R.id.main_viewpager
                val mainViewpager =
                    ViewBindings.findChildViewById(view, R.id.main_viewpager) as ViewPager2?
                if (mainViewpager != null) {
                    // The layout root is assumed to be a FrameLayout; any other root type fails
                    // this cast.
                    val root = view as FrameLayout
                    binding = FragmentMainBinding(root, mainNavigation, mainNavigationFake, mainViewpager)
                    return root
                }
            }
        }
        // getResourceName gives the full package:type/entry name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        // The adapter, which holds this fragment, is detached from the pager before the binding is
        // released.
        binding?.mainViewpager?.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Safe to assert here because onCreateView either assigned binding or threw.
        val binding = binding!!

        // With swiping off, the pager moves only when pageIndex changes.
        binding.mainViewpager.isUserInputEnabled = false
        binding.mainViewpager.adapter = MainPagerAdapter(this)
        binding.mainNavigation.setOnItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.navigation_home -> {
                    // Home uses the item's menu order as the page index, while cloud uses its
                    // order minus one; for example, an order of 2 selects page 1.
                    viewModel.pageIndex.value = menuItem.order
                    true
                }
                R.id.navigation_cloud -> {
                    viewModel.pageIndex.value = menuItem.order - 1
                    true
                }
                R.id.navigation_add -> {
                    // Unless unlocked, at most 3 projects can be added.
                    // Beyond that limit, the unlimited project promo dialog pops up.
                    if (!viewModel.billingRepo.isPurchased()
                            && viewModel.projectRepo.getProjectCount() >= 3
                    ) {
                        // The dialog receives the enum name UNLIMITED_PRJ under the "promoType"
                        // key.
                        NavHostFragment.findNavController(this).navigateDialogSafely(
                            R.id.promo_popup_dialog_in_main,
                            Bundle().apply {
                                putString(
                                    "promoType",
                                    PromoType.UNLIMITED_PRJ.name
                                )
                            }
                        )
                        // return false to trigger bottom navigation bar to show original appearance
                        // without highlighting the item user clicked.
                        false
                    } else {
                        // Reached when purchased or when fewer than 3 projects exist; for example,
                        // an unpurchased user with 2 projects gets here, while one with 3 gets the
                        // promo.
                        EventBroadcaster.instance.dispatchEvent("NewProj_Crt_Add", null)
                        NavHostFragment.findNavController(this)
                            .navigateTo(ActionOnlyNavDirections(R.id.action_main_to_select_template))

                        // This branch also returns false, so the add item never stays highlighted
                        // after template selection opens.
                        false
                    }
                }
                else -> true
            }
        }

        // Values written by the navigation listener reach the pager through this observer.
        viewModel.pageIndex
            .observe(viewLifecycleOwner, MainViewPagerObserver(this))

        viewModel.eventManager.eventLiveData
            .observe(viewLifecycleOwner, TutorialEventObserver(this))

        // Like loggedIn in the cloud fragment, this flow is converted to LiveData so it can be
        // observed against the view lifecycle.
        viewModel.isFirstOpen
            .asLiveData()
            .observe(viewLifecycleOwner, FirstOpenObserver(this))
    }

    companion object {
        const val defaultIndex = 0
    }
}
