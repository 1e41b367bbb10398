package com.briribex.android.velderex.model.project

import androidx.room.RoomDatabase
import app.project.data.ProjectDao

/**
 * Room generates the implementation of this class and of projectDao().
 */
abstract class ProjectDatabase : RoomDatabase() {
    abstract fun projectDao(): ProjectDao
}
