/*
 * Declares WovProject persistence: LiveData queries to observe all projects or one by id, plus
 * direct insert, update, count, name-search and delete calls.
 */
package com.briribex.android.velderex.model.project

import androidx.lifecycle.LiveData

interface ProjectDao {
    fun getAllLiveProject(): LiveData<List<WovProject>>

    fun insertProject(wovProject: WovProject): Long

    fun updateProject(wovProject: WovProject)

    fun searchProjectWithName(name: String): Int

    fun getProject(id: String): WovProject

    fun getLiveProject(id: String): LiveData<WovProject>

    fun getProjectCount(): Int

    fun deleteProject(id: String)
}
