/*
 * Writes the project count into the home title by appending it in parentheses to the my_projects
 * string (3 gives "… (3)"), and hides the view-all button only when the count is 0; a null count
 * prints "(null)" and keeps the button visible.
 */
package app.home.observers

import android.view.View
import androidx.lifecycle.Observer
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.home.HomeFragment

class HomeTitleObserver(val fragment: HomeFragment) : Observer<Int?> {
    override fun onChanged(count: Int?) {
        fragment.binding!!.homeTvTitleMyProject.text = fragment.getString(R.string.my_projects) + " ($count)"
        fragment.binding!!.homeBtnViewAllPrj.visibility = if (count == 0) View.GONE else View.VISIBLE
    }
}
