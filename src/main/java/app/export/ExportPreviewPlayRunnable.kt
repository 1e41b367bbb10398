package app.export

class ExportPreviewPlayRunnable(val target: ExportStateObserver<*>) : Runnable {

    override fun run() {
        val fragment = target.fragment
        // Start and end are read when this runs, not when posted. Nothing happens without
        // previewView.
        fragment.previewView?.play(false, fragment.startTime, fragment.endTime)
    }
}
