/*
 * Backs the project action sheet. It forwards calls to the project repository for the one project
 * named by currentProjectID, and it reads the subscription state from the billing repository. The
 * caller sets the id before use, and each project method passes it to the repository.
 */
package com.briribex.android.velderex.screen.project

import androidx.lifecycle.ViewModel
import com.briribex.android.velderex.R
import com.briribex.android.velderex.model.iap.WovBillingRepository
import com.briribex.android.velderex.model.project.WovProjectRepository
import org.koin.core.KoinComponent

class ProjectMoreViewModel(private val wovPM: WovProjectRepository) : ViewModel(),
    KoinComponent {
    private val rootScope = getKoin().rootScope
    /**
     * Fetched from the Koin root scope on first use, not injected through the constructor.
     */
    val wovBillingRepo by lazy { rootScope.get<WovBillingRepository>() }
    var currentProjectID :String = ""

    fun isNameTaken(newName:String):Boolean{
        return wovPM.isNameTaken(newName)
    }

    fun renameProject(newName:String){
        // Empty names are ignored here as well. If no project is found for the id, nothing is
        // renamed.
        if (newName.isEmpty()) return
        wovPM.getProject(currentProjectID)?.let {
            it.name =newName
            wovPM.updateProjectWithTimestamp(it)
        }
    }

    fun getProjectName():String?{
        return wovPM.getProject(currentProjectID)?.name
    }

    fun getProjectCoverPath():Any{
        // Returns a drawable resource id when there is no project, which is why the return type is
        // Any.
        return wovPM.getProject(currentProjectID)?.coverImgAbsPath ?: R.drawable.img_rectangle_dark05_round_4dp
    }

    fun duplicateProject(){
        wovPM.duplicateProject(currentProjectID)
    }

    fun has3Project():Boolean{
        // True from the third project onward: a count of 3 gives true, and a count of 2 gives
        // false.
        return wovPM.getProjectCount() >= 3
    }

    fun getUserSubscribed():Boolean{
        return wovBillingRepo.hasSubscribedC365OrWovPro
    }

    fun deleteProject(){
        wovPM.deleteProject(currentProjectID)
    }
}
