package app.export

class ExportPreviewPlayRunnable(val target: ExportStateObserver) : Runnable {

    override fun run() {
        val fragment = target.fragment
        // The play handler and callbacks are read when this runs, not when posted. Nothing happens without
        // previewView.
        fragment.previewView?.play(false, fragment.playHandler, fragment.noOpCallbacks)
    }
}
