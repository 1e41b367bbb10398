package com.briribex.android.velderex.screen.editor

import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.editor.layer.LayerItemViewHolder
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.layer.LayerEditorFragment
import com.briribex.util.ViewUtils
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * An activity with a NavHostFragment whose graph is the editor's (R.id.nav_project_editor), so the
 * editor's tools find the shared view model as they do under the editor screen. With [start], the
 * editor's own graph from its resource, entered at that destination; without, a graph whose only
 * destination stands for the editor screen without building it.
 */
class EditorGraphHost(start: Int? = null) {
    @Navigator.Name("screen")
    class ScreenNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
        override fun navigate(destination: NavDestination, args: Bundle?, navOptions: NavOptions?, extras: Extras?) = destination
        override fun popBackStack() = true
    }

    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.AppTheme)
        it.setup()
    }.get()
    private val navHost = NavHostFragment()
    val navController: NavController get() = navHost.navController

    init {
        val container = FrameLayout(activity).apply { id = R.id.nav_project_editor }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, navHost).commitNow()
        val navController = navHost.navController
        navController.graph = if (start != null) {
            navController.navInflater.inflate(R.xml.nav_project_editor).apply { startDestination = start }
        } else {
            val screens = ScreenNavigator()
            navController.navigatorProvider.addNavigator(screens)
            NavGraph(NavGraphNavigator(navController.navigatorProvider)).apply {
                id = R.id.nav_project_editor
                addDestination(screens.createDestination().apply { id = 1 })
                startDestination = 1
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    val sharedViewModel: ProjectSharedViewModel
        get() = ViewModelProvider(navController.getBackStackEntry(R.id.nav_project_editor))[ProjectSharedViewModel::class.java]

    /** The fragments the graph or [show] put up, the latest last. */
    val shown: List<Fragment> get() = navHost.childFragmentManager.fragments

    /** Shows a tool as a child of the navigation host: dialogs as dialogs, others in its view. */
    fun <F : Fragment> show(fragment: F, args: Bundle? = null): F {
        fragment.arguments = args
        navHost.childFragmentManager.beginTransaction().apply {
            if (fragment is DialogFragment) add(fragment, null) else add(navHost.id, fragment)
        }.commitNow()
        return fragment
    }

    /** In the layers panel, a tap on the first layer selects it, then its Edit opens its tool. */
    fun editFirstLayer(layers: LayerEditorFragment) {
        fun laidOut(list: RecyclerView) = list.apply {
            measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 600, 600)
        }
        val layer = laidOut(layers.binding.layerEditRvLayer).findViewHolderForAdapterPosition(0) as LayerItemViewHolder
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            layer.contentImageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 5f, 5f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Edit shares the app's click throttle with the clicks of the tests before.
        Thread.sleep(ViewUtils.defaultThrottleTime + 100)
        laidOut(layers.binding.layerEditRvFunctionEdit).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }
}
