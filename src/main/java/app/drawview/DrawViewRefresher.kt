/*
 * On each undo or redo change, posts DrawView.notifyListeners for the view to the main looper, so
 * listeners run on the main thread.
 */
package app.drawview

import android.os.Handler
import android.os.Looper
import com.briribex.kdanbrushlib.manager.UndoRedoManager
import com.briribex.kdanbrushlib.widget.DrawView

class DrawViewRefresher(val view: DrawView) : UndoRedoManager.UndoRedoListener {
    override fun onUndoRedoChanged() {
        Handler(Looper.getMainLooper()).post {
            DrawView.notifyListeners(view)
        }
    }
}
