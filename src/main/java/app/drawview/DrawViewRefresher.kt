package app.drawview

import android.os.Handler
import android.os.Looper
import app.stylus.connection.StylusConnection.StylusListener
import com.briribex.kdanbrushlib.widget.DrawView

class DrawViewRefresher(val view: DrawView) : StylusListener {
    override fun refresh() {
        // Listeners are notified on the main thread, whichever thread calls refresh.
        Handler(Looper.getMainLooper()).post {
            DrawView.notifyListeners(view)
        }
    }
}
