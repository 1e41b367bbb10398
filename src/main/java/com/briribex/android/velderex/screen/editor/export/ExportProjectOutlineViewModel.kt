/*
 * Builds the text shown for each pod in a project outline and renders the outline's child views
 * into a PDF in the cache. Pod headers and comment lists find a pod's start time by adding up the
 * durations of the pods before it, and its end time by adding its own duration. export turns each
 * child of the container into one page and reports Loading, Progress, Hide and Complete through
 * eventManager, so the views must be measured before it runs.
 */
package com.briribex.android.velderex.screen.editor.export

import android.graphics.pdf.PdfDocument
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dialog.AppHelper
import event.EventManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import app.ui.util.formatElapsedTime
import app.util.MathUtils
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.ProjectComment
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.FileOutputStream

class ExportProjectOutlineViewModel(
    wovBillingRepo: WovBillingRepository,
    wovPM: WovProjectRepository,
    val projectId: String,
    val eventManager: EventManager<Event> = EventManager(),
) : ViewModel() {

    /**
     * The project is looked up once, at construction; if it is missing, pods is empty, the name
     * falls back to "storyboard", and the text helpers return empty strings.
     */
    val project = wovPM.getProject(projectId)
    val pods = project?.podList ?: arrayListOf()
    val projectName = project?.name ?: "storyboard"

    var progress = 0
    var exportJob: Job? = null

    /**
     * Keeps comments whose time lies within the pod's span, ends included, so a comment exactly on
     * a boundary is listed under both pods. With durations 3 and 5, the second pod spans 3 to 8,
     * and a comment at 3 also shows under the first pod.
     */
    fun getCommentsForPod(pod: ProjectPod): String = project?.let {
        var sum = 0f
        it.podList.indexOf(pod).run {
            for (i in 0 until this) {
                sum += pods[i].duration()
            }
        }
        val end = sum + pod.duration()
        val comments: List<ProjectComment> = it.commentList
            .filter {
                val time = it.time
                time >= sum && time <= end
            }
        comments.joinToString(separator = "\n") {
            "${it.userName}(${MathUtils.roundToInt(it.time).formatElapsedTime()})\n${it.contentText}"
        }
    } ?: ""

    fun getPodTitleAndDescription(pod: ProjectPod) = project?.let {
        pod.title + "\n" + pod.description
    } ?: ""

    /**
     * For durations 3 and 5, the second pod gives "#2", then 3's elapsed time and 8's on separate
     * lines. A pod not in the list has index -1, so the range is empty, it starts at 0 and its
     * label is "#0".
     */
    fun getPodHeader(pod: ProjectPod) = project?.let {
        val index = it.podList.indexOf(pod)
        var sum = 0f
        index.run {
            for (i in 0 until this) {
                sum += pods[i].duration()
            }
        }
        val endTime = sum + pod.duration()

        "#${index + 1}\n${MathUtils.roundToInt(sum).formatElapsedTime()}-\n${MathUtils.roundToInt(endTime).formatElapsedTime()}"
    } ?: ""

    val billingState: StateFlow<Boolean> = wovBillingRepo.canUseFeatureFlow

    /**
     * Named after projectName as it was at construction, so each export of the same project writes
     * over the same file.
     */
    val outputFile = AppHelper.helper.getCacheFile(this.projectId, "$projectName.pdf")

    fun export(container: ViewGroup) {
        exportJob = viewModelScope.launch {
            val pdfDocument = PdfDocument()
            try {
                eventManager.send(Event.Loading)
                val childCount = container.childCount
                container.children.forEachIndexed { index, view ->
                    val pageInfo = PdfDocument.PageInfo.Builder(view.measuredWidth, view.measuredHeight, 1).create()
                    val page = pdfDocument.startPage(pageInfo)
                    val canvas = page.canvas
                    try {
                        view.draw(canvas)
                    } finally {
                        pdfDocument.finishPage(page)
                    }

                    eventManager.send(Event.Progress(index + 1, childCount))
                }

                FileOutputStream(outputFile).use { fileOutputStream ->
                    pdfDocument.writeTo(fileOutputStream)
                }
                // Waits 600 ms after the file is written, then sends Hide and Complete.
                delay(600)
                eventManager.send(Event.Hide)
                eventManager.send(Event.Complete)
            } catch (e: Exception) {
                eventManager.send(Event.Hide)
                e.printStackTrace()
            } finally {
                // The document is closed on every path, including after a failed write.
                pdfDocument.close()
            }
        }
    }

    sealed class Event {
        object Loading : Event()
        object Hide : Event()
        class Progress(val pageIndex: Int, val pageCount: Int) : Event()
        object Complete : Event()
    }
}
