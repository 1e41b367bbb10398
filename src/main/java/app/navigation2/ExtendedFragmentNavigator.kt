/*
 * Registers under the name "fragment" in place of the standard fragment navigator. Its
 * destinations read a tag from XML. When that tag is set and the TransitionViewModel reports that
 * it handles it, navigation goes to the view model instead of a fragment transaction. Otherwise
 * FragmentNavigator runs, with TransitionExtras unwrapped.
 */
package app.navigation2

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import app.navigation.TransitionExtras
import app.navigation.TransitionViewModel

/**
 * A navigator that allows short circuiting a fragment transaction.
 */
@Navigator.Name("fragment")
class ExtendedFragmentNavigator(
    context: Context,
    manager: FragmentManager,
    containerId: Int,
    val customNavigator: TransitionViewModel
) : FragmentNavigator(context, manager, containerId) {

    override fun createDestination(): Destination {
        return Destination(this)
    }

    override fun f_5(): FragmentNavigator.Destination {
        return Destination(this)
    }

    override fun navigate(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Extras of any other type leave this null and are passed on unchanged.
        val transitionExtras = navigatorExtras as? TransitionExtras

        if (destination is Destination) {
            val tag = destination.tag
            // Destinations without a tag, or not of this Destination class, never reach the view
            // model.
            if (tag != null && customNavigator.handles(tag)) {
                return customNavigator.navigateTo(
                    navigator = destination,
                    args = args,
                    transitionExtras = transitionExtras,
                    tag = tag
                )
            }
        }
        return super.navigate(
            destination, args, navOptions,
            if (transitionExtras != null) transitionExtras.wrapped else navigatorExtras
        )
    }

    class Destination(
        navigator: Navigator<out FragmentNavigator.Destination>
    ) : FragmentNavigator.Destination(navigator) {

        var tag: String? = null

        override fun onInflate(context: Context, attrs: AttributeSet) {
            super.onInflate(context, attrs)

            context.obtainStyledAttributes(
                attrs,
                NavigatorStyleable.Destination,
                0, 0
            ).apply {
                // The tag is index 0 of the styleable and stays null when the XML does not set it.
                // The typed array is recycled after the read.
                tag = getString(0)
                recycle()
            }
        }
    }

}
