/*
 * Holds an editable list of ProjectPod outlines plus a fixed list of four onboarding entries.
 * setupOutlines picks the source of the list. A non-empty tId builds pods from that template's
 * outlines; otherwise pId is stored and the list is loaded from the repository. The update methods
 * edit pods in place by index. updateProjectOutline then writes the list back under projectId, and
 * createNewProject saves it as a new project and returns the repository's string.
 */
package com.briribex.android.velderex.screen.editor

import android.content.Context

import androidx.lifecycle.ViewModel

import com.briribex.android.velderex.Config
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.project.ProjectPod
import com.briribex.android.velderex.model.project.WovProjectRepository

class OutlineEditorViewModel(private val wovPM: WovProjectRepository): ViewModel() {

    data class Item(val title: Int, val des: Int, val img: Int)

    var projectId = ""

    val onBoardingItems = arrayListOf(
        Item(R.string.outline_boarding_title_01, R.string.outline_boarding_des_01, R.drawable.img_outline_boarding_01),
        Item(R.string.outline_boarding_title_02, R.string.outline_boarding_des_02, R.drawable.img_outline_boarding_02),
        Item(R.string.outline_boarding_title_03, R.string.outline_boarding_des_03, R.drawable.img_outline_boarding_03),
        Item(R.string.outline_boarding_title_04, R.string.outline_boarding_des_04, R.drawable.img_outline_boarding_04)
    )

    var pods = arrayListOf<ProjectPod>()

    /**
     * first needs a template whose id equals tId; if none matches it throws
     * NoSuchElementException.
     */
    fun setupOutlines(context : Context?, tId: String, pId: String) {
        if (tId.isNotEmpty()) {
            // Pods already held are kept, so a recreated view does not add the template's again.
            if (pods.isEmpty()) Config.templates.first {it.id == tId}.outlines.forEach {
                // A resource id of 0 or a null context gives an empty string instead of a lookup.
                val title = "${if (it.title != 0 && context != null) context.getString(it.title) else ""}"
                val des =   "${if (it.des != 0 && context != null) context.getString(it.des) else ""}"
                val pod = ProjectPod(title, des, "")
                pods.add(pod)
            }
        }
        else {
            this.projectId = pId
            // Replaces the list object, so edits made to the previous list are no longer held
            // here.
            pods = wovPM.getProjectPods(pId)
        }
    }

    fun updateOutlineTitle(outlineIndex: Int, content: String) {
        // outlineIndex must be a valid index into pods, or the list access throws.
        pods[outlineIndex].title = content
    }

    fun updateOutlineDes(outlineIndex: Int, content: String) {
        pods[outlineIndex].description = content
    }

    fun updateProjectOutline() {
        // projectId is set only by the load branch of setupOutlines and otherwise stays empty.
        wovPM.updateProjectPods(projectId, pods)
    }

    fun createNewProject(): String {
        return wovPM.createProject(pods)
    }

}
