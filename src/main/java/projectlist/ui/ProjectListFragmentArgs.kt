package projectlist.ui

import android.os.Bundle

/**
 * The project list's arguments, under the keys the main screen's "view all" action and the cloud
 * tab write: the title, the source ("type": 1 local projects, 0 cloud projects) and the row layout.
 */
class ProjectListFragmentArgs(val title: Int, val sourceType: Int, val viewRes: Int) {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProjectListFragmentArgs {
            bundle.classLoader = ProjectListFragmentArgs::class.java.classLoader
            require(bundle.containsKey("title")) { "Required argument \"title\" is missing" }
            require(bundle.containsKey("viewRes")) { "Required argument \"viewRes\" is missing" }
            return ProjectListFragmentArgs(
                bundle.getInt("title"),
                bundle.getInt("type", 1),
                bundle.getInt("viewRes")
            )
        }
    }
}
