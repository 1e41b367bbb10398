package talletor

import androidx.lifecycle.Observer
import app.dialog.AppHelper
import com.briribex.android.velderex.R
import com.briribex.android.velderex.screen.editor.text.TalleTorFragment

class ColorEventObserver(
        val fragment: TalleTorFragment
) : Observer<TalleTorViewModel.TalleTorEvent?> {

    /**
     * ColorExists also shows a snackbar. Every non-null event is then marked consumed on the view
     * model's event manager, and null is ignored.
     */
    override fun onChanged(event: TalleTorViewModel.TalleTorEvent?) {
        if (event != null) {
            fragment.run {
                if (event == TalleTorViewModel.TalleTorEvent.ColorExists) {
                    AppHelper.helper.showSnackbar(context, view, R.color.colorText,
                            R.string.color_already_existed)
                }
                talleTorViewModel.events.consume(event)
            }
        }
    }
}
